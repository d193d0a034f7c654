// Stand-in for the QQ connect SDK (com.tencent.tauth, not served by any registry): the result of a QQ request.
package com.tencent.tauth;

/**
 * Called with the result of a sign-in, user-info or share request.
 */
public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}

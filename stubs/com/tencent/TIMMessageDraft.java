// Stand-in for the Tencent IM SDK's TIMMessageDraft (not served by any registry).
package com.tencent;

import java.util.ArrayList;
import java.util.List;

/**
 * The unsent elements kept for a conversation (TIMConversation.setDraft/getDraft).
 */
public class TIMMessageDraft {
    private final List<TIMElem> elems = new ArrayList<>();

    public void addElem(TIMElem elem) {
        elems.add(elem);
    }

    public List<TIMElem> getElems() {
        return elems;
    }
}

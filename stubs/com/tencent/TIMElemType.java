// Stand-in for the Tencent IM SDK's TIMElemType (not served by any registry).
package com.tencent;

/**
 * Kind of a message element.
 */
public enum TIMElemType {
    Text, Face, Image, Sound, File, Video, Custom, GroupTips
}

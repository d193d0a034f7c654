// Stand-in for the Tencent IM SDK's TIMGroupTipsType (not served by any registry).
package com.tencent;

/**
 * What a group tip tells of.
 */
public enum TIMGroupTipsType {
    Join, Quit, ModifyGroupInfo
}

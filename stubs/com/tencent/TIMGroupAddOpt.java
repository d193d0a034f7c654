// Stand-in for the Tencent IM SDK's TIMGroupAddOpt (not served by any registry).
package com.tencent;

/**
 * Whether joining a group needs approval, is open, or is closed.
 */
public enum TIMGroupAddOpt {
    TIM_GROUP_ADD_AUTH, TIM_GROUP_ADD_ANY, TIM_GROUP_ADD_FORBID
}

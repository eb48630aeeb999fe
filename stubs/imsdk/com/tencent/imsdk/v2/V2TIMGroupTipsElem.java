// Replacement for Tencent's IM SDK (com.tencent.imsdk.v2; not loadable here): a group tip. The app posts an empty
// one on its event bus as the sign that a group's members changed.
package com.tencent.imsdk.v2;

/**
 * Empty in this stub, while the IM SDK's tip carries its type, group and members.
 */
public class V2TIMGroupTipsElem {
}

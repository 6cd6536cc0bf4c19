// Stand-in for the Tencent GDT action SDK channel types (outside SDK, not served): only names the channel kinds.
package com.qq.gdt.action;

public enum ChannelType {
    CHANNEL_TENCENT
}

package com.bralatia.dreamengine.platform;

/**
 * 网易基岩版客户端上报的平台
 */
public enum Platform {
    WINDOWS,
    IOS,
    ANDROID,
    OTHER;

    /**
     * 由客户端上报的平台代码获取平台：0 Windows，1 iOS，2 Android，其余为 OTHER
     * @param code 平台代码
     * @return 平台类型
     */
    public static Platform fromCode(int code) {
        // Negative codes and codes above 2 all map to OTHER.
        return switch (code) {
            case 0 -> WINDOWS;
            case 1 -> IOS;
            case 2 -> ANDROID;
            default -> OTHER;
        };
    }
}

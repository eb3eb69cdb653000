package cn.velrara.velrara.common;

/**
 * React Native调试配置
 */
public class ReactDebugConfig {
    /**
     * 调试模块配置的键名
     */
    public static final String debugModulesKey = "RN_DEBUG_MODULES";
}

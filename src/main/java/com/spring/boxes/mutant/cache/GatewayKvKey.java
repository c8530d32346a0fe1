package com.spring.boxes.mutant.cache;

import org.apache.commons.lang3.StringUtils;

/**
 * Builds Redis keys for gateway data; all keys are formed by filling the single %s in the
 * templates below.
 */
public class GatewayKvKey {

    /**
     * 网关路由配置信息 Key
     */
    public static final String GATEWAY_MUTANT_INFO_KEY = "gateway:server:mutant:%s";

    public static final String GATEWAY_SECURITY_PATH_KEY = "gateway:authentic:path:%s";

    public static final String GATEWAY_ROUTER_CONFIG_URI_ALL_SET = "gateway:router:config:uri:all:set";

    public static final String GATEWAY_ROUTER_CONFIG_LB_LIST_KEY = "gateway:router:config:lb:%s";

    /**
     * 获取网关信息
     * @param path 路径
     * @param debug 是否debug
     * @return key
     */
    public static String getGatewayInfoKey(String path, boolean debug) {
        return getDebugKey(path, debug);
    }


    /**
     * 权限验证路径 key
     * @param path
     * @return Key
     */
    public static String getSecurityPathKey(String path) {
        // Unlike the info key, the path is not trimmed, and null is formatted as "null".
        return String.format(GATEWAY_SECURITY_PATH_KEY, path);
    }


    /**
     * 获取 key debug 模式
     * @param key key
     * @param debug 是否 debug
     * @return KEY
     */
    public static String getDebugKey(String key, boolean debug) {
        if (debug) {
            // Debug keys get a "debug:" prefix, e.g. path "/a" gives
            // "debug:gateway:server:mutant:/a", keeping debug entries apart from live ones.
            return String.format("debug:" + GATEWAY_MUTANT_INFO_KEY, StringUtils.trimToEmpty(key));
        }
        // Trimming means " /a " and "/a" map to the same key; null becomes an empty suffix.
        return String.format(GATEWAY_MUTANT_INFO_KEY, StringUtils.trimToEmpty(key));
    }


}

/*
 * Reads and writes gateway route information and per-path authorization types in Redis through a
 * StringRedisTemplate. GatewayInfo objects are stored as JSON strings under keys built by
 * GatewayKvKey. A debug flag switches to a separate "debug:"-prefixed keyspace, so debug and
 * normal data never overwrite each other. Authorization types for a path are kept in a sorted set,
 * scored by the time they were added.
 */
package com.spring.boxes.mutant.cache;

import com.spring.boxes.dollar.JSONUtils;
import com.spring.boxes.dollar.support.mutant.beans.GatewayInfo;

import java.util.Objects;
import java.util.Set;

import lombok.AllArgsConstructor;
import lombok.NoArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;
import org.springframework.data.redis.core.StringRedisTemplate;

@Slf4j
@NoArgsConstructor
@AllArgsConstructor
public class GatewayKvTemplate {

    /**
     * Stays null when the no-args constructor is used, so every method would then fail on first
     * Redis access.
     */
    private StringRedisTemplate stringRedisTemplate;


    /**
     * 根据path 获取数据
     * @param path 地址
     * @param debug debug
     * @return GatewayInfo
     */
    public GatewayInfo getGateWayInfoByPath(String path, boolean debug) {
        if (StringUtils.isBlank(path)) {
            return null;
        }
        // For example, path "/a" with debug true becomes "debug:gateway:server:mutant:/a".
        // GatewayKvKey trims the path first, so " /a" maps to the same key.
        String key = GatewayKvKey.getGatewayInfoKey(path, debug);
        String value = stringRedisTemplate.opsForValue().get(key);
        log.info("[Gateway 结构映射] 查询 path:{} value:{}", path, value);
        // A missing key and a blank stored value both yield null, so callers cannot tell them
        // apart.
        if (StringUtils.isBlank(value)) {
            return null;
        }
        return JSONUtils.fromJSON(value, GatewayInfo.class);
    }


    /**
     * 根据 path 删除
     * @param path 地址
     * @param debug debug
     */
    public void delGatewayInfoByPath(String path, boolean debug) {
        if (StringUtils.isBlank(path)) {
            return;
        }
        String key = GatewayKvKey.getGatewayInfoKey(path, debug);
        log.info("[Gateway 结构映射] 删除 path:{}", path);
        stringRedisTemplate.delete(key);
    }

    /**
     * 存储 GatewayInfo
     * @param path 地址
     * @param gatewayInfo GatewayInfo
     * @param debug debug
     */
    public GatewayInfo setGatewayInfoByPath(String path, GatewayInfo gatewayInfo, boolean debug) {
        // Returns the same instance it was given on success. Null here means nothing was written.
        if (StringUtils.isBlank(path) || Objects.isNull(gatewayInfo)) {
            return null;
        }

        String key = GatewayKvKey.getGatewayInfoKey(path, debug);
        String val = JSONUtils.toJSON(gatewayInfo);
        log.info("[Gateway 结构映射] 设置 path:{}", path);
        // The key has no expiry, so the entry stays until delGatewayInfoByPath removes it.
        stringRedisTemplate.opsForValue().set(key, StringUtils.trimToEmpty(val));
        return gatewayInfo;
    }

    public void addGatewayPathAuth(String authPath, String authType, boolean isAuth) {
        // 作为安全路径
        String key = GatewayKvKey.getSecurityPathKey(authPath);
        if (isAuth) {
            log.info("[Gateway 鉴权缓存] 追加 path:{}, authType:{}", authPath, authType);
            // The score is the current time in milliseconds, so adding an existing authType again
            // only moves it to the end of the order rather than duplicating it.
            stringRedisTemplate.opsForZSet().add(key, authType, System.currentTimeMillis());
        } else {
            // 删除
            log.info("[Gateway 鉴权缓存] 删除 path:{}, authType:{}", authPath, authType);
            stringRedisTemplate.opsForZSet().remove(key, authType);
        }
    }

    public Set<String> getGatewayPathAuth(String authPath) {
        String key = GatewayKvKey.getSecurityPathKey(authPath);
        // The range 0 to -1 returns every member, in ascending score order, so the earliest-added
        // authType comes first.
        Set<String> value = stringRedisTemplate.opsForZSet().range(key, 0, -1);
        log.info("[Gateway 鉴权缓存] 查询 path:{}, authType:{}", authPath, value);
        return value;
    }
}

/*
 * Converts request and response maps for a gateway path. It looks up the path's GatewayInfo
 * through the key-value template and expands its MutantInfo with the caller's internal and
 * constant arguments. It then passes the source map to ResolverTemplate together with the input or
 * output resolver name and mapping. Both fields must be set before use, because the no-arg
 * constructor leaves them null. A missing route, missing mutant info or null expansion result
 * makes either conversion return the source map unchanged.
 */
package com.spring.boxes.mutant.gateway;

import com.spring.boxes.dollar.support.mutant.beans.GatewayInfo;
import com.spring.boxes.dollar.support.mutant.beans.MutantInfo;
import com.spring.boxes.dollar.support.mutant.pattern.SyntaxUtility;
import com.spring.boxes.mutant.cache.GatewayKvTemplate;
import com.spring.boxes.mutant.resolver.ResolverTemplate;

import java.util.Map;
import java.util.Objects;

import lombok.AllArgsConstructor;
import lombok.Data;
import lombok.NoArgsConstructor;
import lombok.extern.slf4j.Slf4j;

@Slf4j
@Data
@NoArgsConstructor
@AllArgsConstructor
public class GatewayTemplate {

    /**
     * Runs the chosen resolver by its type name on the source map.
     */
    private ResolverTemplate resolverTemplate;

    /**
     * Store of per-path gateway configuration; both the lookup and the store methods delegate to
     * it and forward the debug flag as is.
     */
    private GatewayKvTemplate gatewayKvTemplate;

    /**
     * Plain delegation with no local caching, so every conversion call performs a fresh lookup for
     * its path.
     */
    public GatewayInfo getGateWayInfoByPath(String path, boolean debug) {
        return gatewayKvTemplate.getGateWayInfoByPath(path, debug);
    }

    public GatewayInfo setGatewayInfoByPath(String path, GatewayInfo gatewayInfo, boolean debug) {
        return gatewayKvTemplate.setGatewayInfoByPath(path, gatewayInfo, debug);
    }

    /**
     * Request 转换
     *
     * @param path          请求API
     * @param source        数据流
     * @param internalArgs  内部参数
     * @param constantArgs  常量参数
     * @param debug         调试标记
     * @return 转换后的数据, 无路由命中时原样返回
     */
    public Map<String, Object> mutantRequest(String path,
                                             Map<String, Object> source,
                                             Map<String, Object> internalArgs,
                                             Map<String, Object> constantArgs,
                                             boolean debug) {
        GatewayInfo gatewayInfo = getGateWayInfoByPath(path, debug);
        log.info("[GatewayMutant][request] path:{} gatewayInfo:{}", path, gatewayInfo);
        // A path can be configured yet carry no MutantInfo; both cases count as no route.
        if (Objects.isNull(gatewayInfo) || Objects.isNull(gatewayInfo.getMutantInfo())) {
            log.warn("[GatewayMutant][request] path:{} 无路由命中, 原样返回.", path);
            return source;
        }
        // Expansion merges the stored MutantInfo with the call's arguments; the resolver receives
        // the internal and constant args from this result, not the raw parameters.
        MutantInfo mutantInfo = SyntaxUtility.mutantExpand(gatewayInfo.getMutantInfo(), internalArgs, constantArgs);
        if (Objects.isNull(mutantInfo)) {
            log.warn("[GatewayMutant][request] path:{} 无路由命中, 原样返回.", path);
            return source;
        }
        // Request conversion uses the input side of the expanded MutantInfo: input resolver name
        // and input mapping.
        return resolverTemplate.executeByType(
                mutantInfo.getInputResolver(),
                source,
                mutantInfo.getInputMapping(),
                mutantInfo.getInternalArgs(),
                mutantInfo.getConstantArgs());
    }

    /**
     * Response 转换
     *
     * @param path          请求API
     * @param source        数据流
     * @param internalArgs  内部参数
     * @param constantArgs  常量参数
     * @param debug         调试标记
     * @return 转换后的数据, 无路由命中时原样返回
     */
    public Map<String, Object> mutantResponse(String path,
                                              Map<String, Object> source,
                                              Map<String, Object> internalArgs,
                                              Map<String, Object> constantArgs,
                                              boolean debug) {
        // Mirrors mutantRequest step for step; only the resolver call below differs.
        GatewayInfo gatewayInfo = getGateWayInfoByPath(path, debug);
        log.info("[GatewayMutant][response] path:{} gatewayInfo:{}", path, gatewayInfo);
        if (Objects.isNull(gatewayInfo) || Objects.isNull(gatewayInfo.getMutantInfo())) {
            log.warn("[GatewayMutant][response] path:{} 无路由命中, 原样返回.", path);
            return source;
        }
        // Same expansion as for requests, so both directions see identical merged arguments.
        MutantInfo mutantInfo = SyntaxUtility.mutantExpand(gatewayInfo.getMutantInfo(), internalArgs, constantArgs);
        if (Objects.isNull(mutantInfo)) {
            log.warn("[GatewayMutant][response] path:{} 无路由命中, 原样返回.", path);
            return source;
        }
        // Response conversion uses the output resolver name and output mapping instead of the
        // input ones.
        return resolverTemplate.executeByType(
                mutantInfo.getOutputResolver(),
                source,
                mutantInfo.getOutputMapping(),
                mutantInfo.getInternalArgs(),
                mutantInfo.getConstantArgs());
    }

}

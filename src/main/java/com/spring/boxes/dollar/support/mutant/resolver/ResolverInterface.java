package com.spring.boxes.dollar.support.mutant.resolver;

import java.util.Map;

/**
 * 数据映射 Resolver; each implementation is a bean found by its name.
 *
 * @param <T> the resolver's config
 */
public interface ResolverInterface<T> {

    /**
     * 数据映射
     * @param source 数据
     * @param context 配置
     * @return 映射后的数据
     */
    Map<String, Object> revolver(Map<String, Object> source, T context);
}

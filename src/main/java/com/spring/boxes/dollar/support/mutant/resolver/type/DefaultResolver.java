/*
 * Identity resolver: it ignores its context and returns the very same source instance, not a copy.
 */
package com.spring.boxes.dollar.support.mutant.resolver.type;

import com.spring.boxes.dollar.support.mutant.resolver.ResolverInterface;

import java.util.Map;

/**
 * 默认 Resolver: returns the source unchanged.
 */
public class DefaultResolver implements ResolverInterface<Object> {

    @Override
    public Map<String, Object> revolver(Map<String, Object> source, Object context) {
        return source;
    }
}

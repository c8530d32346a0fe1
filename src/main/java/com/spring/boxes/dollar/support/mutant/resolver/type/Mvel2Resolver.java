package com.spring.boxes.dollar.support.mutant.resolver.type;

import com.spring.boxes.dollar.support.mutant.resolver.ResolverInterface;
import com.spring.boxes.dollar.support.mutant.resolver.data.ScriptContext;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;
import org.mvel2.MVEL;

/**
 * MVEL2 Resolver: the script sees the source's fields as variables and its value, a map, is the
 * result.
 */
public class Mvel2Resolver implements ResolverInterface<ScriptContext> {

    @Override
    @SuppressWarnings("unchecked")
    public Map<String, Object> revolver(Map<String, Object> source, ScriptContext context) {
        // Returns the source itself, not a copy.
        if (Objects.isNull(context) || StringUtils.isBlank(context.getScript())) {
            return source;
        }
        // The script runs on a copy, so its assignments never reach the caller's map. A result
        // that is not a map fails the cast here.
        return (Map<String, Object>) MVEL.eval(context.getScript(), new HashMap<>(source));
    }
}

/*
 * Runs a QLExpress script against a new context holding the source's entries, and returns the
 * script's value as the result map. A null context or a blank script returns the source itself.
 * Any exception thrown while running, casting included, is wrapped in an IllegalStateException.
 */
package com.spring.boxes.dollar.support.mutant.resolver.type;

import com.ql.util.express.DefaultContext;
import com.ql.util.express.ExpressRunner;
import com.spring.boxes.dollar.support.mutant.resolver.ResolverInterface;
import com.spring.boxes.dollar.support.mutant.resolver.data.ScriptContext;

import java.util.Map;
import java.util.Objects;

import org.apache.commons.lang3.StringUtils;

/**
 * QLExpress Resolver: the script sees the source's fields as variables and its value, a map, is
 * the result.
 */
public class QLExpressResolver implements ResolverInterface<ScriptContext> {

    /**
     * One runner per resolver instance, reused by every call.
     */
    private final ExpressRunner expressRunner = new ExpressRunner();

    @Override
    @SuppressWarnings("unchecked")
    public Map<String, Object> revolver(Map<String, Object> source, ScriptContext context) {
        if (Objects.isNull(context) || StringUtils.isBlank(context.getScript())) {
            return source;
        }
        DefaultContext<String, Object> scriptContext = new DefaultContext<>();
        scriptContext.putAll(source);
        try {
            // No error list, isCache true so a parsed script is reused, and no trace. The cast is
            // inside the try, so a script whose value is not a Map is wrapped like any other
            // failure.
            return (Map<String, Object>) expressRunner.execute(context.getScript(), scriptContext, null, true, false);
        } catch (Exception e) {
            throw new IllegalStateException("[QLExpress] 脚本执行失败", e);
        }
    }
}

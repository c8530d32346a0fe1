/*
 * Maps a source to a new map with one Aviator expression per target field. It builds one shared
 * variable environment: the source's fields, plus the "internal" and "constant" maps. Each
 * expression is submitted to the executor, then the futures are awaited in mapping order to fill
 * the target. Any failing field aborts the whole result with an IllegalStateException.
 */
package com.spring.boxes.dollar.support.mutant.resolver.type;

import com.googlecode.aviator.AviatorEvaluator;
import com.spring.boxes.dollar.support.mutant.resolver.ResolverInterface;
import com.spring.boxes.dollar.support.mutant.resolver.data.MixupContext;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;

import lombok.Setter;

import org.apache.commons.collections4.MapUtils;

/**
 * Mixup Resolver: each target field is an Aviator expression over the source's fields,
 * internal (internalArgs) and constant (constantArgs), evaluated as a task on the executor.
 */
@Setter
public class MixupResolver implements ResolverInterface<MixupContext> {

    /**
     * Must be set through the Lombok setter before revolver runs with a non-empty mapping. All
     * tasks of a call share this executor.
     */
    private ExecutorService executorService;

    @Override
    public Map<String, Object> revolver(Map<String, Object> source, MixupContext context) {
        // Copied so that the two arg entries never touch the caller's source. A source field named
        // "internal" or "constant" is hidden by the arg map.
        Map<String, Object> env = new HashMap<>(MapUtils.emptyIfNull(source));
        env.put("internal", MapUtils.emptyIfNull(context.getInternalArgs()));
        env.put("constant", MapUtils.emptyIfNull(context.getConstantArgs()));
        Map<String, Future<Object>> futures = new LinkedHashMap<>();
        MapUtils.emptyIfNull(context.getMapping()).forEach((field, expression) ->
                futures.put(field, executorService.submit(() -> AviatorEvaluator.execute(expression, env, true))));
        Map<String, Object> target = new LinkedHashMap<>();
        // The futures are awaited in insertion order, so the target keeps the mapping's key order
        // even when tasks finish out of order.
        for (Map.Entry<String, Future<Object>> entry : futures.entrySet()) {
            try {
                target.put(entry.getKey(), entry.getValue().get());
            } catch (ExecutionException e) {
                // Passing on the cause keeps the expression's own error, for example the
                // arithmetic error of "age / 0".
                throw new IllegalStateException("[Mixup] 字段 " + entry.getKey() + " 执行失败", e.getCause());
            } catch (InterruptedException e) {
                // Restores the interrupt flag that get cleared, so callers up the stack can still
                // see the interrupt.
                Thread.currentThread().interrupt();
                throw new IllegalStateException(e);
            }
        }
        return target;
    }
}

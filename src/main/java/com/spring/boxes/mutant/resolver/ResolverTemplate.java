/*
 * Dispatches a data map to a ResolverInterface bean chosen by name from the Spring context, and
 * builds the context object that each resolver kind expects. The type name has its first letter
 * lowercased, so a type of "MixupResolver" looks up the bean "mixupResolver". The default resolver
 * gets no context. The mixup resolver gets a MixupContext parsed from the sourceArgs JSON, with
 * caller overrides applied. The Mvel2 and QLExpress resolvers get a ScriptContext parsed from the
 * same string. A name that matches none of these returns the source unchanged.
 */
package com.spring.boxes.mutant.resolver;

import com.spring.boxes.dollar.JSONUtils;
import com.spring.boxes.dollar.support.mutant.resolver.ResolverInterface;
import com.spring.boxes.dollar.support.mutant.resolver.data.MixupContext;
import com.spring.boxes.dollar.support.mutant.resolver.data.ScriptContext;
import com.spring.boxes.dollar.support.mutant.resolver.type.DefaultResolver;
import com.spring.boxes.dollar.support.mutant.resolver.type.MixupResolver;
import com.spring.boxes.dollar.support.mutant.resolver.type.Mvel2Resolver;
import com.spring.boxes.dollar.support.mutant.resolver.type.QLExpressResolver;

import java.util.Map;
import java.util.Objects;

import lombok.AllArgsConstructor;
import lombok.NoArgsConstructor;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.StringUtils;
import org.springframework.context.ApplicationContext;

@Slf4j
@NoArgsConstructor
@AllArgsConstructor
public class ResolverTemplate {

    /**
     * Must be supplied before use; with the no-arg constructor it stays null and the bean lookup
     * fails.
     */
    private ApplicationContext applicationContext;

    /**
     * 数据 Mutant 处理
     *
     * @param type resolver 类型, 首字母小写后作为 bean 名称查找
     * @param source 数据
     * @param sourceArgs 相关 resolver 的配置
     * @param internalMap  内部参数, 非空时覆盖 MixupContext 中的配置
     * @param constantMap  常量参数, 非空时覆盖 MixupContext 中的配置
     * @return 处理后的数据, 无匹配 resolver 时原样返回
     */
    public Map<String, Object> executeByType(String type,
                                             Map<String, Object> source,
                                             String sourceArgs,
                                             Map<String, Object> internalMap,
                                             Map<String, Object> constantMap) {
        String resolverType = StringUtils.uncapitalize(type);
        // All resolver beans are fetched on every call, in a map keyed by bean name.
        Map<String, ResolverInterface> resolverInterfaceMap = applicationContext.getBeansOfType(ResolverInterface.class);
        // An unknown name yields null, which fails every instanceof check below and falls through
        // to returning the source.
        ResolverInterface<?> resolverInterface = MapUtils.getObject(resolverInterfaceMap, resolverType);
        if (resolverInterface instanceof DefaultResolver) {
            // sourceArgs and both override maps are ignored for the default resolver.
            return resolverInterface.revolver(source, null);
        }
        if (resolverInterface instanceof MixupResolver) {
            // A null result means no usable mixup configuration, so the data is returned
            // untouched.
            MixupContext mixupContext = JSONUtils.fromJSON(sourceArgs, MixupContext.class);
            if (Objects.isNull(mixupContext)) {
                log.error("MixupContext Not Configured");
                return source;
            } else {
                // Overrides replace the whole configured map, and only when non-empty; a null or
                // empty caller map keeps the values from the JSON.
                if (MapUtils.isNotEmpty(internalMap)) {
                    mixupContext.setInternalArgs(internalMap);
                }
                if (MapUtils.isNotEmpty(constantMap)) {
                    mixupContext.setConstantArgs(constantMap);
                }
            }
            MixupResolver mixupResolver = (MixupResolver) resolverInterface;
            return mixupResolver.revolver(source, mixupContext);
        }
        if (resolverInterface instanceof Mvel2Resolver) {
            // The script resolvers take the parsed ScriptContext as is, with no argument
            // overrides.
            ScriptContext scriptContext = JSONUtils.fromJSON(sourceArgs, ScriptContext.class);
            Mvel2Resolver mvel2Resolver = (Mvel2Resolver) resolverInterface;
            return mvel2Resolver.revolver(source, scriptContext);
        }
        if (resolverInterface instanceof QLExpressResolver) {
            ScriptContext scriptContext = JSONUtils.fromJSON(sourceArgs, ScriptContext.class);
            QLExpressResolver qlExpressResolver = (QLExpressResolver) resolverInterface;
            return qlExpressResolver.revolver(source, scriptContext);
        }
        // Reached for unknown names and for resolver kinds not handled above.
        return source;
    }

}

package com.spring.boxes.dollar.support.mutant.resolver.data;

import lombok.Data;

/**
 * 脚本配置 for the MVEL2 and QLExpress resolvers.
 */
@Data
public class ScriptContext {

    /**
     * When this is null or blank, both script resolvers return the source unchanged.
     */
    private String script;
}

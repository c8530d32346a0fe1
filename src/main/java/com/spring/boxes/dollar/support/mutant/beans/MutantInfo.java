package com.spring.boxes.dollar.support.mutant.beans;

import java.util.Map;

import lombok.Data;

/**
 * 结构映射配置: the resolver type and its config for the request (input) and response (output).
 */
@Data
public class MutantInfo {

    /**
     * The resolver names seen in the tests are bean names such as "MixupResolver". Each mapping is
     * that resolver's config as JSON and may hold ${name} placeholders.
     */
    private String inputResolver;

    private String inputMapping;

    private String outputResolver;

    private String outputMapping;

    private Map<String, Object> internalArgs;

    private Map<String, Object> constantArgs;
}

package com.spring.boxes.dollar.support.mutant.resolver.data;

import java.util.Map;

import lombok.Data;

/**
 * Mixup 配置: target field -> Aviator expression, with the args the expressions read as
 * internal and constant.
 */
@Data
public class MixupContext {

    /**
     * Jackson fills this as a LinkedHashMap, so the JSON order becomes the result's field order.
     */
    private Map<String, String> mapping;

    private Map<String, Object> internalArgs;

    private Map<String, Object> constantArgs;
}

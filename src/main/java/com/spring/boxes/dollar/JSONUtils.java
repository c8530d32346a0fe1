package com.spring.boxes.dollar;

import com.fasterxml.jackson.core.JsonProcessingException;
import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.lang3.StringUtils;

/**
 * JSON 工具: one shared Jackson mapper that ignores unknown properties.
 */
@Slf4j
public final class JSONUtils {

    /**
     * Unknown properties are skipped instead of failing, so stored JSON with extra fields still
     * parses. One mapper is shared by all callers because Jackson mappers are thread-safe once
     * configured.
     */
    private static final ObjectMapper OBJECT_MAPPER = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    private JSONUtils() {
    }

    /**
     * 对象转 JSON
     * @param object 对象
     * @return JSON, 失败时为 null
     */
    public static String toJSON(Object object) {
        try {
            return OBJECT_MAPPER.writeValueAsString(object);
        } catch (JsonProcessingException e) {
            // Failures come back as null, never as an exception, so callers must check for null.
            log.error(e.getLocalizedMessage(), e);
            return null;
        }
    }

    /**
     * JSON 转对象
     * @param json JSON
     * @param clazz 类型
     * @return 对象, 空串或无法解析时为 null
     */
    public static <T> T fromJSON(String json, Class<T> clazz) {
        // Null, empty or whitespace-only input gives null without calling Jackson.
        if (StringUtils.isBlank(json)) {
            return null;
        }
        try {
            return OBJECT_MAPPER.readValue(json, clazz);
        } catch (JsonProcessingException e) {
            log.error("[JSONUtils] 解析失败 json:{}", json, e);
            return null;
        }
    }
}

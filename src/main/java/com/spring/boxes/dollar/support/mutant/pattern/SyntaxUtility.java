/*
 * Copies a MutantInfo and fills its mappings from the args. The stored args are merged with the
 * caller's, and the caller's values win. Then each ${name} in the input and output mapping text is
 * replaced by its internal value, or by its constant value if there is no internal one. If any
 * placeholder has no value, the whole call returns null rather than a half-expanded copy. The
 * stored object's fields are only read and never set.
 */
package com.spring.boxes.dollar.support.mutant.pattern;

import com.spring.boxes.dollar.support.mutant.beans.MutantInfo;

import java.util.HashMap;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import lombok.extern.slf4j.Slf4j;

import org.apache.commons.collections4.MapUtils;
import org.apache.commons.lang3.ObjectUtils;

/**
 * 语法展开: fills the ${name} placeholders of a MutantInfo's mappings from its args.
 */
@Slf4j
public final class SyntaxUtility {

    /**
     * Group 1 is the text between "${" and the first "}". It needs at least one character, so
     * "${}" is left as plain text, and braces cannot be nested.
     */
    private static final Pattern PLACEHOLDER = Pattern.compile("\\$\\{([^}]+)}");

    private SyntaxUtility() {
    }

    /**
     * 展开 MutantInfo
     * @param mutantInfo 存储的配置, 不修改
     * @param internalArgs 内部参数, 覆盖存储的值
     * @param constantArgs 常量参数, 覆盖存储的值
     * @return 展开后的副本; 占位符无值时为 null
     */
    public static MutantInfo mutantExpand(MutantInfo mutantInfo,
                                          Map<String, Object> internalArgs,
                                          Map<String, Object> constantArgs) {
        if (Objects.isNull(mutantInfo)) {
            return null;
        }
        MutantInfo expanded = new MutantInfo();
        expanded.setInputResolver(mutantInfo.getInputResolver());
        expanded.setOutputResolver(mutantInfo.getOutputResolver());
        // The merged maps must be on the copy before expand runs, because expand looks names up on
        // the copy. For example, stored internal {userId:1} with given {userId:9} makes ${userId}
        // become 9.
        expanded.setInternalArgs(merge(mutantInfo.getInternalArgs(), internalArgs));
        expanded.setConstantArgs(merge(mutantInfo.getConstantArgs(), constantArgs));
        // Only expand's IllegalArgumentException for a missing value is caught here. A failure in
        // either mapping drops the result for both.
        try {
            expanded.setInputMapping(expand(mutantInfo.getInputMapping(), expanded));
            expanded.setOutputMapping(expand(mutantInfo.getOutputMapping(), expanded));
        } catch (IllegalArgumentException e) {
            log.warn("[SyntaxUtility] {}", e.getMessage());
            return null;
        }
        return expanded;
    }

    /**
     * The given entries are put last, so they replace stored ones with the same key. If both maps
     * are null the result is an empty map, which lets expand call get without a null check.
     */
    private static Map<String, Object> merge(Map<String, Object> stored, Map<String, Object> given) {
        Map<String, Object> merged = new HashMap<>(MapUtils.emptyIfNull(stored));
        merged.putAll(MapUtils.emptyIfNull(given));
        return merged;
    }

    private static String expand(String text, MutantInfo args) {
        if (Objects.isNull(text)) {
            return null;
        }
        Matcher matcher = PLACEHOLDER.matcher(text);
        StringBuilder result = new StringBuilder();
        while (matcher.find()) {
            String name = matcher.group(1);
            // Internal wins over constant for the same name. For example, internal {channel:"a"}
            // with constant {channel:"web"} gives "a". A null internal value falls through to the
            // constant one.
            Object value = ObjectUtils.firstNonNull(args.getInternalArgs().get(name), args.getConstantArgs().get(name));
            if (Objects.isNull(value)) {
                throw new IllegalArgumentException("占位符 ${" + name + "} 无值");
            }
            // Without quoteReplacement, a "$" or "\" inside a value would be read as a group
            // reference or an escape, and could throw or change the text.
            matcher.appendReplacement(result, Matcher.quoteReplacement(String.valueOf(value)));
        }
        // Copies the text after the last match. Text with no placeholders comes back unchanged, as
        // a new String.
        matcher.appendTail(result);
        return result.toString();
    }
}

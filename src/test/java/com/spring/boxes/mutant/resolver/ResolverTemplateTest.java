/*
 * Calls ResolverTemplate.executeByType with each resolver name, a shared source and mapping JSON.
 * It checks per-field Mixup mapping and arg overrides, and the maps built by the MVEL2 and
 * QLExpress scripts. An unparseable mapping or an unknown name must give back the source instance.
 * A failing Mixup expression must surface as IllegalStateException.
 */
package com.spring.boxes.mutant.resolver;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import java.util.Map;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;

@SpringBootTest
class ResolverTemplateTest {

    /**
     * The nested address map lets "address.city" test Aviator's nested field access.
     */
    private static final Map<String, Object> SOURCE = Map.of("name", "ann", "age", 30,
            "address", Map.of("city", "Hangzhou"));

    @Autowired
    private ResolverTemplate resolverTemplate;

    @Test
    void mixupMapsEachFieldByItsExpression() {
        String mapping = "{\"mapping\":{\"userName\":\"stringUtils.upperCase(name)\",\"uid\":\"internal.userId\","
                + "\"city\":\"address.city\",\"channel\":\"constant.channel\"},"
                + "\"internalArgs\":{\"userId\":1},\"constantArgs\":{\"channel\":\"app\"}}";
        // containsExactly also checks order. The result follows the key order of the mapping JSON,
        // since Jackson reads a Map into a LinkedHashMap and MixupResolver keeps insertion order.
        assertThat(resolverTemplate.executeByType("MixupResolver", SOURCE, mapping, null, null))
                .containsExactly(Map.entry("userName", "ANN"), Map.entry("uid", 1),
                        Map.entry("city", "Hangzhou"), Map.entry("channel", "app"));
        // Args passed to the call win over those inside the mapping JSON: uid 1 becomes 2, and
        // channel "app" becomes "web".
        assertThat(resolverTemplate.executeByType("MixupResolver", SOURCE, mapping, Map.of("userId", 2), Map.of("channel", "web")))
                .containsEntry("uid", 2).containsEntry("channel", "web");
        // A mapping that is not JSON yields the source instance unchanged.
        assertThat(resolverTemplate.executeByType("MixupResolver", SOURCE, "not json", null, null)).isSameAs(SOURCE);
        // Dividing the integer 30 by 0 fails inside the task, and MixupResolver rethrows it as
        // IllegalStateException.
        assertThatThrownBy(() -> resolverTemplate.executeByType("MixupResolver", SOURCE,
                "{\"mapping\":{\"bad\":\"age / 0\"}}", null, null)).isInstanceOf(IllegalStateException.class);
    }

    @Test
    void scriptsBuildTheTargetMap() {
        // MVEL's inline map syntax builds the result directly, and age 30 plus 1 gives 31.
        assertThat(resolverTemplate.executeByType("Mvel2Resolver", SOURCE,
                "{\"script\":\"['who': name, 'next': age + 1]\"}", null, null))
                .isEqualTo(Map.of("who", "ann", "next", 31));
        // QLExpress has no map literal here, so the script builds a HashMap and returns it.
        assertThat(resolverTemplate.executeByType("QLExpressResolver", SOURCE,
                "{\"script\":\"m = new HashMap(); m.put('who', name); m.put('next', age + 1); return m;\"}", null, null))
                .isEqualTo(Map.of("who", "ann", "next", 31));
        assertThat(resolverTemplate.executeByType("Mvel2Resolver", SOURCE, "not json", null, null)).isSameAs(SOURCE);
    }

    @Test
    void defaultAndUnknownTypesReturnTheSource() {
        assertThat(resolverTemplate.executeByType("DefaultResolver", SOURCE, null, null, null)).isSameAs(SOURCE);
        // An unknown resolver name falls back to the source instance, just as DefaultResolver
        // returns it.
        assertThat(resolverTemplate.executeByType("NoSuchResolver", SOURCE, null, null, null)).isSameAs(SOURCE);
    }
}

/*
 * Stores one config at a fixed path before each test: a Mixup request mapping and an Mvel2
 * response script with a ${channel} placeholder. It then checks that GatewayTemplate maps request
 * and response bodies by that config. When the path has no config or a placeholder has no value,
 * the body itself must come back.
 */
package com.spring.boxes.mutant.gateway;

import static org.assertj.core.api.Assertions.assertThat;

import com.spring.boxes.dollar.support.mutant.beans.GatewayInfo;
import com.spring.boxes.dollar.support.mutant.beans.MutantInfo;

import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.data.redis.core.StringRedisTemplate;

@SpringBootTest
class GatewayTemplateTest {

    private static final String PATH = "/test/gateway";

    private static final Map<String, Object> BODY = Map.of("name", "ann");

    @Autowired
    private GatewayTemplate gatewayTemplate;

    @Autowired
    private StringRedisTemplate stringRedisTemplate;

    @BeforeEach
    void storeConfig() {
        MutantInfo mutantInfo = new MutantInfo();
        mutantInfo.setInputResolver("MixupResolver");
        // The mapping text is a MixupContext in JSON. internal.userId and internal.tenant read the
        // internal args the call ends up with.
        mutantInfo.setInputMapping("{\"mapping\":{\"userName\":\"stringUtils.upperCase(name)\","
                + "\"uid\":\"internal.userId\",\"tenant\":\"internal.tenant\"}}");
        mutantInfo.setInternalArgs(Map.of("userId", 1, "tenant", "t1"));
        mutantInfo.setOutputResolver("Mvel2Resolver");
        // ${channel} is stored unfilled, and its value comes from the constant args of each call.
        mutantInfo.setOutputMapping("{\"script\":\"['who': name, 'from': '${channel}']\"}");
        GatewayInfo gatewayInfo = new GatewayInfo();
        gatewayInfo.setMutantInfo(mutantInfo);
        gatewayTemplate.setGatewayInfoByPath(PATH, gatewayInfo, false);
    }

    @AfterEach
    void cleanUp() {
        stringRedisTemplate.delete("gateway:server:mutant:" + PATH);
    }

    @Test
    void requestAndResponseAreMappedByTheStoredConfig() {
        // The given internal userId 9 replaces the stored 1. tenant keeps the stored "t1", and
        // "ann" is upper-cased to "ANN".
        assertThat(gatewayTemplate.mutantRequest(PATH, BODY, Map.of("userId", 9), Map.of("channel", "web"), false))
                .isEqualTo(Map.of("userName", "ANN", "uid", 9, "tenant", "t1"));
        // "who" comes from the body's name and "from" from the filled ${channel}. The script's
        // value becomes the whole response.
        assertThat(gatewayTemplate.mutantResponse(PATH, BODY, Map.of(), Map.of("channel", "web"), false))
                .isEqualTo(Map.of("who", "ann", "from", "web"));
    }

    @Test
    void unusableConfigGivesTheSourceBack() {
        // No config is stored at this path, so the same BODY instance is expected back.
        assertThat(gatewayTemplate.mutantRequest("/test/none", BODY, Map.of(), Map.of(), false)).isSameAs(BODY);
        // No channel is given here, so ${channel} has no value and the body itself is expected
        // back.
        assertThat(gatewayTemplate.mutantResponse(PATH, BODY, Map.of(), Map.of(), false)).isSameAs(BODY);
    }
}

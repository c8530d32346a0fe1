/*
 * Runs GatewayKvTemplate against Redis. It stores, reads and deletes gateway config per path, with
 * the debug flag choosing a separate key, and adds and removes auth types per path. Raw keys are
 * read through StringRedisTemplate to check where values land. All of them are deleted after each
 * test.
 */
package com.spring.boxes.mutant.cache;

import static org.assertj.core.api.Assertions.assertThat;

import com.spring.boxes.dollar.support.mutant.beans.GatewayInfo;
import com.spring.boxes.dollar.support.mutant.beans.MutantInfo;

import java.util.List;
import java.util.Map;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.data.redis.core.StringRedisTemplate;

@SpringBootTest
class GatewayKvTemplateTest {

    private static final String PATH = "/test/kv";

    @Autowired
    private GatewayKvTemplate gatewayKvTemplate;

    @Autowired
    private StringRedisTemplate stringRedisTemplate;

    @AfterEach
    void cleanUp() {
        // Removes every key the tests can write, the normal, debug and auth keys, so one run's
        // data never leaks into the next.
        stringRedisTemplate.delete(List.of("gateway:server:mutant:" + PATH,
                "debug:gateway:server:mutant:" + PATH, "gateway:authentic:path:" + PATH));
    }

    @Test
    void routeStore() {
        MutantInfo mutantInfo = new MutantInfo();
        mutantInfo.setInputResolver("MixupResolver");
        mutantInfo.setInternalArgs(Map.of("userId", 7));
        GatewayInfo gatewayInfo = new GatewayInfo();
        gatewayInfo.setMutantInfo(mutantInfo);

        gatewayKvTemplate.setGatewayInfoByPath(PATH, gatewayInfo, false);
        // The round trip is equal because the @Data classes compare by fields, and the
        // deserialized internalArgs map equals Map.of("userId", 7).
        assertThat(gatewayKvTemplate.getGateWayInfoByPath(PATH, false)).isEqualTo(gatewayInfo);
        // The stored value is JSON text, so the resolver name appears in it verbatim.
        assertThat(stringRedisTemplate.opsForValue().get("gateway:server:mutant:" + PATH)).contains("MixupResolver");
        // Reads with the debug flag look only at the debug key, which is still empty here.
        assertThat(gatewayKvTemplate.getGateWayInfoByPath(PATH, true)).isNull();

        gatewayKvTemplate.setGatewayInfoByPath(PATH, new GatewayInfo(), true);
        assertThat(stringRedisTemplate.hasKey("debug:gateway:server:mutant:" + PATH)).isTrue();
        // Writing the debug entry leaves the normal entry untouched.
        assertThat(gatewayKvTemplate.getGateWayInfoByPath(PATH, false)).isEqualTo(gatewayInfo);

        gatewayKvTemplate.delGatewayInfoByPath(PATH, false);
        assertThat(gatewayKvTemplate.getGateWayInfoByPath(PATH, false)).isNull();
        // A blank path yields null as well.
        assertThat(gatewayKvTemplate.getGateWayInfoByPath(" ", false)).isNull();
    }

    @Test
    void pathAuthTypes() {
        // A true flag adds the type to the path's set. The two calls give two members.
        gatewayKvTemplate.addGatewayPathAuth(PATH, "token", true);
        gatewayKvTemplate.addGatewayPathAuth(PATH, "sign", true);
        assertThat(gatewayKvTemplate.getGatewayPathAuth(PATH)).containsExactlyInAnyOrder("token", "sign");

        // A false flag removes the type, leaving only "sign".
        gatewayKvTemplate.addGatewayPathAuth(PATH, "token", false);
        assertThat(gatewayKvTemplate.getGatewayPathAuth(PATH)).containsExactly("sign");
    }
}

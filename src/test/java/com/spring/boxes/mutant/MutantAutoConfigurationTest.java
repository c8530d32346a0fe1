/*
 * Starts the context with the core pool size overridden to 3. It checks that the library beans
 * exist under these names, and that the injected executor is a ThreadPoolExecutor carrying that
 * size. It also checks that Aviator can already call a stringUtils function.
 */
package com.spring.boxes.mutant;

import static org.assertj.core.api.Assertions.assertThat;

import com.googlecode.aviator.AviatorEvaluator;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.ThreadPoolExecutor;

import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.context.ApplicationContext;

/**
 * The asserted core size of 3 shows this property reaches the pool that backs
 * mutantExecutorService.
 */
@SpringBootTest(properties = "spring.boxes.mutant.resolver.thread-pool.core-pool-size=3")
class MutantAutoConfigurationTest {

    @Autowired
    private ApplicationContext applicationContext;

    @Autowired
    private ExecutorService mutantExecutorService;

    @Test
    void contextHoldsTheLibraryBeans() {
        assertThat(applicationContext.getBeanDefinitionNames()).contains("gatewayTemplate", "resolverTemplate",
                "defaultResolver", "mixupResolver", "mvel2Resolver", "qLExpressResolver");
        assertThat(mutantExecutorService).isInstanceOfSatisfying(ThreadPoolExecutor.class,
                executor -> assertThat(executor.getCorePoolSize()).isEqualTo(3));
        // AviatorEvaluator is static, so a function registered while the context starts is visible
        // here without any bean.
        assertThat(AviatorEvaluator.execute("stringUtils.upperCase('a')")).isEqualTo("A");
    }
}

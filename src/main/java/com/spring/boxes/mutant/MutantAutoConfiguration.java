/*
 * Registers the beans that evaluate mutant expressions and store gateway routing data in Redis,
 * and installs Spring-aware and static utility functions into the global Aviator evaluator. Four
 * resolver beans (default, mixup, MVEL2, QLExpress) and the resolver and key-value templates are
 * only created when the application has not already defined a bean of that type. GatewayTemplate
 * is built from the resolver template and the Redis-backed key-value template. The mixup resolver
 * runs on the dedicated thread pool described by MutantThreadPoolProperties.
 */
package com.spring.boxes.mutant;

import com.googlecode.aviator.AviatorEvaluator;
import com.googlecode.aviator.spring.SpringContextFunctionLoader;
import com.spring.boxes.dollar.support.aviator.AviatorFunction;
import com.spring.boxes.dollar.support.mutant.resolver.type.DefaultResolver;
import com.spring.boxes.dollar.support.mutant.resolver.type.MixupResolver;
import com.spring.boxes.dollar.support.mutant.resolver.type.Mvel2Resolver;
import com.spring.boxes.dollar.support.mutant.resolver.type.QLExpressResolver;
import com.spring.boxes.dollar.support.thread.BoxesThreadPoolCreate;
import com.spring.boxes.mutant.cache.GatewayKvTemplate;
import com.spring.boxes.mutant.configure.MutantThreadPoolProperties;
import com.spring.boxes.mutant.gateway.GatewayTemplate;
import com.spring.boxes.mutant.resolver.ResolverTemplate;

import java.util.concurrent.ExecutorService;

import lombok.Data;
import lombok.extern.slf4j.Slf4j;

import org.apache.commons.collections4.CollectionUtils;
import org.apache.commons.lang3.ArrayUtils;
import org.apache.commons.lang3.StringUtils;
import org.apache.commons.lang3.math.NumberUtils;
import org.apache.commons.lang3.time.DateFormatUtils;
import org.apache.commons.lang3.time.DateUtils;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.autoconfigure.condition.ConditionalOnMissingBean;
import org.springframework.boot.context.properties.EnableConfigurationProperties;
import org.springframework.context.ApplicationContext;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;
import org.springframework.data.redis.core.StringRedisTemplate;

@Configuration
@Data
@Slf4j
@EnableConfigurationProperties({MutantThreadPoolProperties.class})
public class MutantAutoConfiguration {

    // Passed to the Aviator function loader and the resolver template so both can look up beans at
    // runtime.
    @Autowired
    private ApplicationContext applicationContext;

    // Backs GatewayKvTemplate; the application context must supply one, because autowiring fails
    // otherwise.
    @Autowired
    private StringRedisTemplate stringRedisTemplate;

    @Autowired
    private MutantThreadPoolProperties mutantThreadPoolProperties;


    /**
     * <p/>
     * * 添加 Aviator 集成自定义函数 -Spring
     */
    @Bean
    public SpringContextFunctionLoader springContextFunctionLoader() {
        SpringContextFunctionLoader springContextFunctionLoader = new SpringContextFunctionLoader(applicationContext);
        // AviatorEvaluator is static, so this registration affects every Aviator script in the
        // JVM, not just ones run through this module.
        AviatorEvaluator.addFunctionLoader(springContextFunctionLoader);

        // 代码添加
        try {
            // Each call exposes a class's static methods under a namespace, so a script can write
            // stringUtils.isBlank(x). The calls run in order, so if one throws, the namespaces
            // after it are not registered.
            AviatorEvaluator.addStaticFunctions("mutant", AviatorFunction.class);
            AviatorEvaluator.addStaticFunctions("stringUtils", StringUtils.class);
            AviatorEvaluator.addStaticFunctions("numberUtils", NumberUtils.class);
            AviatorEvaluator.addStaticFunctions("dateFormatUtils", DateFormatUtils.class);
            AviatorEvaluator.addStaticFunctions("dateUtils", DateUtils.class);
            AviatorEvaluator.addStaticFunctions("arrayUtils", ArrayUtils.class);
            AviatorEvaluator.addStaticFunctions("collectionUtils", CollectionUtils.class);
        } catch (Exception e) {
            // The failure is only logged, and the loader is still returned, so startup continues
            // with whatever namespaces were registered before the error.
            log.error(e.getLocalizedMessage(), e);
        }
        return springContextFunctionLoader;
    }

    /**
     * <p/>
     * * 默认 Resolver
     */
    @Bean
    @ConditionalOnMissingBean
    public DefaultResolver defaultResolver() {
        return new DefaultResolver();
    }

    /**
     * <p/>
     * * Mixup Resolver
     */
    @Bean
    @ConditionalOnMissingBean
    public MixupResolver mixupResolver() {
        MixupResolver mixupResolver = new MixupResolver();
        // Inside a @Configuration class this call is routed through the Spring proxy, so the
        // resolver receives the singleton registered as mutantExecutorService, not a fresh pool.
        mixupResolver.setExecutorService(mutantExecutorService());
        return mixupResolver;
    }

    /**
     * <p/>
     * * Mvel2Resolver Resolver
     */
    @Bean
    @ConditionalOnMissingBean
    public Mvel2Resolver mvel2Resolver() {
        return new Mvel2Resolver();
    }

    /**
     * <p/>
     * * QLExpress Resolver
     */
    @Bean
    @ConditionalOnMissingBean
    public QLExpressResolver qLExpressResolver() {
        return new QLExpressResolver();
    }


    /**
     * <p/>
     * * Resolver 模版代码
     */
    @Bean
    @ConditionalOnMissingBean
    public ResolverTemplate resolverTemplate() {
        // Receives the whole context rather than individual resolvers, so it can find resolver
        // beans, including ones the application overrides.
        return new ResolverTemplate(applicationContext);
    }

    @Bean
    @ConditionalOnMissingBean
    public GatewayKvTemplate gatewayKvTemplate() {
        return new GatewayKvTemplate(stringRedisTemplate);
    }


    @Bean
    @ConditionalOnMissingBean
    public GatewayTemplate gatewayTemplate() {
        // Both arguments come from sibling bean methods, so the gateway template uses the resolver
        // and key-value template that the container manages.
        return new GatewayTemplate(resolverTemplate(), gatewayKvTemplate());
    }

    /**
     * 混淆线程池
     */
    @Bean(name = "mutantExecutorService")
    public ExecutorService mutantExecutorService() {
        // The pool size and other settings come entirely from MutantThreadPoolProperties, which is
        // bound from configuration by the @EnableConfigurationProperties above.
        return BoxesThreadPoolCreate.create(mutantThreadPoolProperties).getExecutorService();
    }
}

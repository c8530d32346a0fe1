package com.spring.boxes.mutant.configure;

import com.spring.boxes.dollar.support.thread.BoxesThreadPoolProperties;

import lombok.Data;
import lombok.EqualsAndHashCode;

import org.springframework.boot.context.properties.ConfigurationProperties;

/**
 * Mutant 的线程池配置
 *
 */
@EqualsAndHashCode(callSuper = false)
@Data
@ConfigurationProperties("spring.boxes.mutant.resolver.thread-pool")
public class MutantThreadPoolProperties extends BoxesThreadPoolProperties {
}

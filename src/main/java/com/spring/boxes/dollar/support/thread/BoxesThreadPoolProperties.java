/*
 * The defaults depend on the processor count, read once at class load. For example, 8 processors
 * give core 8, max 16, queue 1024 and 60s keep-alive.
 */
package com.spring.boxes.dollar.support.thread;

import lombok.Data;

/**
 * 线程池配置
 */
@Data
public class BoxesThreadPoolProperties {

    private static final int PROCESSORS = Runtime.getRuntime().availableProcessors();

    private int corePoolSize = PROCESSORS;

    private int maxPoolSize = PROCESSORS * 2;

    private int queueCapacity = 1024;

    private long keepAliveSeconds = 60;
}

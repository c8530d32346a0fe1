/*
 * Holds an executor built as a ThreadPoolExecutor from BoxesThreadPoolProperties.
 */
package com.spring.boxes.dollar.support.thread;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import lombok.AllArgsConstructor;
import lombok.Getter;

/**
 * 线程池创建
 */
@Getter
@AllArgsConstructor
public class BoxesThreadPoolCreate {

    private ExecutorService executorService;

    /**
     * 根据配置创建线程池
     * @param properties 线程池配置
     * @return BoxesThreadPoolCreate
     */
    public static BoxesThreadPoolCreate create(BoxesThreadPoolProperties properties) {
        // Threads beyond the core size start only once the bounded queue is full. For example,
        // with 4 core, 8 max and a queue of 1024, task 1029 gets the fifth thread. Past that, the
        // default abort policy rejects new tasks. Idle extra threads end after keepAliveSeconds.
        return new BoxesThreadPoolCreate(new ThreadPoolExecutor(
                properties.getCorePoolSize(),
                properties.getMaxPoolSize(),
                properties.getKeepAliveSeconds(),
                TimeUnit.SECONDS,
                new LinkedBlockingQueue<>(properties.getQueueCapacity())));
    }
}

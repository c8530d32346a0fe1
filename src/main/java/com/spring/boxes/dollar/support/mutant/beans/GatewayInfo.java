package com.spring.boxes.dollar.support.mutant.beans;

import lombok.Data;

/**
 * 网关路由配置, stored as JSON per path.
 */
@Data
public class GatewayInfo {

    /**
     * Null when the stored JSON has no mutantInfo field.
     */
    private MutantInfo mutantInfo;
}

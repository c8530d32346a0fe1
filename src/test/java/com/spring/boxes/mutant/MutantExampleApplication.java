package com.spring.boxes.mutant;

import com.spring.boxes.dollar.JSONUtils;
import com.spring.boxes.mutant.gateway.GatewayTemplate;

import java.util.Map;

import org.springframework.boot.SpringApplication;
import org.springframework.boot.autoconfigure.SpringBootApplication;
import org.springframework.context.ConfigurableApplicationContext;

/**
 * Example host: starts the context, then prints the request and response mapping of
 * args[0] (an API path) for the JSON body args[1]. Also the configuration the tests find.
 */
@SpringBootApplication
public class MutantExampleApplication {

    @SuppressWarnings("unchecked")
    public static void main(String[] args) {
        // The context closes after printing, so the program exits.
        try (ConfigurableApplicationContext context = SpringApplication.run(MutantExampleApplication.class, args)) {
            GatewayTemplate gatewayTemplate = context.getBean(GatewayTemplate.class);
            // Both args are required. A blank or unparseable body becomes null.
            Map<String, Object> body = JSONUtils.fromJSON(args[1], Map.class);
            // Both calls use the same body with no extra args, so each shows only what the stored
            // config does.
            System.out.println("request:  " + JSONUtils.toJSON(gatewayTemplate.mutantRequest(args[0], body, Map.of(), Map.of(), false)));
            System.out.println("response: " + JSONUtils.toJSON(gatewayTemplate.mutantResponse(args[0], body, Map.of(), Map.of(), false)));
        }
    }
}

package com.spring.boxes.dollar.support.aviator;

/**
 * Aviator 自定义函数, registered as the namespace "mutant": each public static method here is
 * callable from expressions as mutant.name(...).
 */
public class AviatorFunction {
}

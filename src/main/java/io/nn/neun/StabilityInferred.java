package io.nn.neun;

/** Marks a class with the stability its compiler inferred (parameters: the inferred bit mask). */
public @interface StabilityInferred {
    int parameters();
}

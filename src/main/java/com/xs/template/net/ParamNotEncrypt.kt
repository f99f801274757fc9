package com.xs.template.net

/** Marks an API method whose request body is sent as it is, even where bodies are encrypted. */
@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class ParamNotEncrypt

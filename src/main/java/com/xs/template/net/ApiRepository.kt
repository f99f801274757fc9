/*
 * An open base for repositories, with no members of its own.
 */
package com.xs.template.net

open class ApiRepository

/*
 * Empty class in the restapi package, declaring no fields or methods.
 */
package com.ralmerex.restapi;

public class EndPoints {
}

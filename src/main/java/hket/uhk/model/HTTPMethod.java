/*
 * The two request methods the model distinguishes, GET and POST.
 */
package hket.uhk.model;

public enum HTTPMethod {
	
	GET, POST
	
}

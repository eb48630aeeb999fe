package com.project.net.http.auth.supplier;

/**
 * Gives the signed-in user's id each time it is asked, or null when nobody is signed in.
 */
public interface UserIdSupplier {
    /**
     * This is read for each request, so a sign-in or sign-out counts from the next call.
     */
    String get();
}

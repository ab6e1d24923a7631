/*
 * Serializable notification payload whose title, content and image start as empty strings, not
 * null.
 */
package br.com.lannorio.phillyusa.model;

import java.io.Serializable;

public class FirebaseNotification implements Serializable {
    public String title = "";
    public String content = "";
    public String image = "";
}

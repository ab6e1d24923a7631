package br.com.lannorio.phillyusa.news.model;

/**
 * A WordPress user, the post's author; none of its fields is read.
 */
public class WpUser {
}

/*
 * Empty class with no fields or methods, so it carries no data.
 */
package com.bravevex.club.education.model;

public class VideoModel {
}

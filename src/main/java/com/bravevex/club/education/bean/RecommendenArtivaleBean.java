/*
 * Has no fields, so a response mapped to it keeps no data.
 */
package com.bravevex.club.education.bean;

public class RecommendenArtivaleBean {
}

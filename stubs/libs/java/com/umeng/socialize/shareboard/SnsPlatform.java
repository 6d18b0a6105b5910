// Stand-in for Umeng share's SnsPlatform (com.umeng.socialize.shareboard), the board entry
// handed to the board callback.
package com.umeng.socialize.shareboard;

/**
 * Empty here, unlike Umeng's, which carries fields such as mShowWord and mKeyword.
 */
public class SnsPlatform {
}

/* Stand-in for the UC game SDK (sign-in and billing service), which is not part of this project: only what the game calls. */
package cn.uc.gamesdk;

public class UCFloatButtonCreateException extends Exception {
}

package com.ixdaro.chessrun;

/**
 * Handed out by IActionResolver.getMidiPlayer(); the game calls none of its members.
 */
public interface MidiPlayer {
}

package org.fendalor.brailleim;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.util.ArrayList;

import javax.swing.Timer;
import javax.swing.text.JTextComponent;

/*
 	This file gets key events from keyboard and make them ready to use for internationalization features.
 	From key events we will receive braille code and we will translate it to the international equivalent 
 	letters which are in English.
 */

public class BrailleIM extends KeyAdapter 
{
	// delay in milliseconds to wait before committing input
	public static final int COMMIT_TIME = 100;
	// indicates whether input is Braille or English.
	private boolean State;
	// a collection of Braille State Listeners.
	private ArrayList<BrailleStateListener> stateListeners = null;
	// indicates if ctrl is down.
	private boolean CtrlDown;
	// these six constants used to set binary of braille code letter which we will find  
	// from keyboard.	
	private static byte DOT_ONE = 1;
	/**
	 * Each dot is one bit, so a cell is a sum from 1 to 63; keys F, D, S, J, K, L set dots one to
	 * six. The pending sum belongs to each instance, since every editor's timer commits it.
	 */
	private static byte DOT_TWO = 2;
	private static byte DOT_THREE = 4;
	private static byte DOT_FOUR = 8;
	private static byte DOT_FIVE = 16;
	private static byte DOT_SIX = 32;
	// result of the braille letter which we will get from keyboard.
	private byte RESULT = 0;
	
	private Timer timer;	
	// the text component that receives the committed braille characters.
	private JTextComponent textcomp;
	
	/*
	 * Constructor of BrailleIM.
	 * Starts in braille state and sets up a Timer that commits the pending
	 * input after COMMIT_TIME milliseconds.
	*/
	
	public BrailleIM() {
		State = true;
		// A Swing Timer repeats and runs on the event dispatch thread, the same thread as the key
		// handlers, so the pending dots are not touched concurrently.
		timer = new Timer( COMMIT_TIME , new ActionListener() {
			public void actionPerformed(ActionEvent evt) {
				commitInput();
			}
		});
		// Ticks while no dots are pending do nothing; commitInput stops the timer once a character
		// is inserted.
		timer.start();
	}

	/*
	 * Returns whether braille input is active.
	 */
	public boolean getState() {
		return State;
	}

	/*
	 * A function to set state of braille or English(if the state is set).
	 */
	public void setState(boolean state) {
		if( State != state ) {
			State = state;
			notifyStateListeners();
		}
	}

	/*
	 * Adds this input method as key listener to the text component.
	 */
	public void add(JTextComponent txtComp) {
		txtComp.addKeyListener(this);
	}

	/*
	 * Removes this input method as key listener from the text component.
	 */
	public void remove(JTextComponent txtComp) {
		txtComp.removeKeyListener(this);
	}

	/*
	 * Registers a state listener unless it is already registered.
	 */
	public void addStateListener(BrailleStateListener l) {
		if( stateListeners == null ) {
			stateListeners = new ArrayList<BrailleStateListener>(10);
		}
		// Duplicates are skipped by equals; a null entry can be added but is ignored when
		// notifying.
		if( !stateListeners.contains(l) ) {
			stateListeners.add(l);
		}
	}

	/*
	 * A function which is used to notify/state braille or English using BrailleStateListener.
	 */
	private void notifyStateListeners() {
		if(stateListeners == null) { return; }
		for(BrailleStateListener l : stateListeners) {
			if(l != null) {
				l.setBrailleState( State );
			}
		}
	}

	/*
	 * KeyAdapter implementation.
	 * Shift leaves CtrlDown unchanged, Ctrl sets it and any other key clears it; releasing Ctrl
	 * and Shift clears it too.
	 */
	public void keyPressed(KeyEvent evt) {
		switch( evt.getKeyCode() ) {
			case KeyEvent.VK_SHIFT:
				break;
			case KeyEvent.VK_CONTROL:
				CtrlDown = true;
				break;
			default:
				CtrlDown = false;
		}
	}
	
	/*
	 * A function to switch between braille and English.
	 * It is dependent on the Ctrl pressing through the keyboard.
	 */
	public void keyReleased(KeyEvent evt) {
		switch( evt.getKeyCode() ) {
			case KeyEvent.VK_SHIFT:
				// Ctrl held, then Shift released, toggles the mode and discards the pending dots
				// without inserting them.
				if( CtrlDown ) {
					State = !State;
					notifyStateListeners();
					RESULT = 0;
					CtrlDown = evt.isControlDown();
				}
				break;
			case KeyEvent.VK_CONTROL:
				RESULT = 0;
				CtrlDown = CtrlDown && evt.isShiftDown();
				break;
		}
	}
	
    /*
     * Builds up the braille dot pattern from the typed keys
     * S, D, F, J, K and L.
     */
	public void keyTyped(KeyEvent evt) {
		if( !State ) {
			return;
		}
		char key = evt.getKeyChar();
		// Modifiers must match exactly: none or Shift alone builds dots, Alt alone commits, and
		// any other combination is left unconsumed.
		switch( evt.getModifiers() ) {
			case 0:
			case KeyEvent.SHIFT_MASK:
				if( Character.isWhitespace( key ) ) {	// if is a space input
					commitInput();
					return;
				}
				// The timer is restarted only on the first dot, so the commit delay counts from
				// the first key of a character, not the last.
				if( RESULT == 0 ) {	// restart the commit timer for a new character
					timer.restart();
				}
				try {
					// A source that is not a text component keeps the previous target.
					textcomp = (JTextComponent) evt.getSource();
				} catch( Exception err ) {}
				//depending on pressed key build up combination for braille
				switch(key)
				{
					case 'F':
					case 'f':
					{
						// Pressing a dot that is already set ends the current character and starts
						// a new one; the timer is started again because the commit stopped it.
						if( ( RESULT & DOT_ONE ) == DOT_ONE  ) {
							commitInput();
							timer.start();
						}
						RESULT |= DOT_ONE;
						break;
					}
					case 'D':
					case 'd':
					{
						if( ( RESULT & DOT_TWO ) == DOT_TWO  ) {
							commitInput();
							timer.start();
						}
						RESULT |= DOT_TWO;
						break;
					}
					case 'S':
					case 's':
					{
						if( ( RESULT & DOT_THREE ) == DOT_THREE  ) {
							commitInput();
							timer.start();
						}
						RESULT |= DOT_THREE;
						break;
					}
					case 'J':
					case 'j':
					{
						if( ( RESULT & DOT_FOUR ) == DOT_FOUR  ) {
							commitInput();
							timer.start();
						}
						RESULT |= DOT_FOUR;
						break;
					}
					case 'K':
					case 'k':
					{
						if( ( RESULT & DOT_FIVE ) == DOT_FIVE  ) {
							commitInput();
							timer.start();
						}
						RESULT |= DOT_FIVE;
						break;
					}
					case 'L':
					case 'l':
					{
						if( ( RESULT & DOT_SIX ) == DOT_SIX  ) {
							commitInput();
							timer.start();
						}
						RESULT |= DOT_SIX;
						break;
					}
					default:
					{
						commitInput();
						break;
					}
				}
				// Consuming the event keeps the typed letter out of the document; only the
				// committed braille character is inserted.
				evt.consume();
				return;
			case KeyEvent.ALT_MASK:
				commitInput();
				return;
		}
	}

	// getting braille numeric code from getBrailleChar( )
	// braille code is converted to applicable ascii characters and
	// will be inserted into the text component at the caret position.
	private void commitInput() {
		// If insertion fails, the exception is dropped and the pending dots are still cleared.
		if( RESULT != 0 ) {
			try {
				textcomp.getDocument().insertString( textcomp.getCaretPosition() , ( getBrailleChar() ) + "" , null);
			} catch( Exception err ) {}
			RESULT = 0;
			timer.stop();
		}
	}

	// converts the braille dot pattern to applicable ASCII (English) characters
	private char getBrailleChar()
	{
		char res=' ';
		// Every sum from 1 to 63 has a case. Example: F, D and J give 1 + 2 + 8 = 11, which maps
		// to 'F'.
		switch(RESULT)
		{
			case 1	:	{res='A';break;}
			case 3	:	{res='B';break;}
			case 9	:	{res='C';break;}
			case 25 :	{res='D';break;}
			case 17 :	{res='E';break;}
			case 11 :	{res='F';break;}
			case 27 :	{res='G';break;}
			case 19 :	{res='H';break;}
			case 10 :	{res='I';break;}
			case 26 :	{res='J';break;}
			case 5 	:	{res='K';break;}
			case 7 	:	{res='L';break;}
			case 13 :	{res='M';break;}
			case 29 :	{res='N';break;}
			case 21 :	{res='O';break;}
			case 15  :	{res='P';break;}
			case 31 :	{res='Q';break;}
			case 23 :	{res='R';break;}
			case 14 :	{res='S';break;}
			case 30 :	{res='T';break;}
			case 37 :	{res='U';break;}
			case 39 :	{res='V';break;}
			case 58 :	{res='W';break;}
			case 45 :	{res='X';break;}
			case 61 :	{res='Y';break;}
			case 53 :	{res='Z';break;}
			
			case 2 	:	{res='1';break;}
			case 6 	:	{res='2';break;}
			case 18 :	{res='3';break;}
			case 50 :	{res='4';break;}
			case 34 :	{res='5';break;}
			case 22 :	{res='6';break;}
			case 54 :	{res='7';break;}
			case 38 :	{res='8';break;}
			case 20 :	{res='9';break;}
			case 52 :	{res='0';break;}
			
			case 40 :	{res='.';break;}
			case 32 :	{res=',';break;}
			case 48 :	{res=';';break;}
			case 49 :	{res=':';break;}
			case 57 :	{res='?';break;}
			case 46 :	{res='!';break;}
			case 59:	{res=']';break;}
			case 42:	{res='[';break;}
			case 55:	{res='(';break;}
			case 62:    {res=')';break;}
			case 33:	{res='*';break;}
			case 4:  	{res='\'';break;}
			case 16:	{res='"';break;}
			case 24 :	{res='^';break;}
			case 35:	{res='<';break;}
			case 28:	{res='>';break;}
			case 36:	{res='-';break;}
			case 41:	{res='%';break;}
			case 56:	{res='_';break;}
			case 8:		{res='@';break;}
			case 60:	{res='#';break;}
			case 43:	{res='$';break;}
			case 47:	{res='&';break;}
			case 12:	{res='/';break;}
			case 51:	{res='\\';break;}
			case 44:	{res='+';break;}
			case 63:	{res='=';break;}
			
		}
		return res;
	}
}

/*
 * Runs a five-card draw poker round on top of the GameView board, with up to three deals per
 * round, held cards kept between deals, hand scoring after every deal, and an optional double-up
 * bonus game. Dealing runs in AsyncTasks whose background step only sleeps and picks random cards
 * into the shared table array, while UpdateCard posts each card face to the UI thread. dealCount,
 * winPts, bonusGame and roundBestHand form the round state that onClick, the tasks and
 * testEndBonus read and reset in turn. Winnings go to totalWin and the shared GameState, and
 * gameOver and playerWin close the screen.
 */
package ru.bellato.poker.lite;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Random;

public class GameActivity extends Activity implements OnClickListener, OnKeyListener {

	/**
	 * Pause in milliseconds before each card is shown, so cards appear one by one.
	 */
	public final static long DEAL_TIMEOUT  = 200;
	public final static long END_TIMEOUT   = 1000;
	public final static long BONUS_TIMEOUT = 1000;	
	/**
	 * Winnings above this many points double up at 1.5x instead of 2x; see getBonusStep.
	 */
	public final static int DOUBLE_LIMIT   = 30;
	
	/**
	 * Hold flag per card slot; held slots keep their card on deals 2 and 3 of a round.
	 */
	private boolean holds[]    = new boolean[5];	
	/**
	 * The 52 cards as [0..3, 0..12] pairs filled by deckInit, so index = first * 13 + second.
	 */
	private int deck[][]       = new int[52][2];
	/**
	 * Cards on the table per slot: [0] is the deck index, or -1 when the slot is empty; [1] and
	 * [2] are the card's two values copied from deck, used for drawable names and bonus
	 * comparisons.
	 */
	private int table[][]      = new int[5][3]; 
	private GameState state;

	private Resources res;
	private String deckName, pack;	
	private SoundManager manager;
	
	/**
	 * Deal number within the round, 1 to 3; the fourth press of deal starts a new round and resets
	 * it to 1.
	 */
	private int dealCount = 0;
	/**
	 * Points the current hand would win; reset to 0 before each redeal and on a lost bonus, set by
	 * setWin, and scaled by bonus wins.
	 */
	private int winPts    = 0;
	private boolean survivalMode;
	private boolean bonusGame = false;
	/**
	 * Best hand rank (1..9) reached this round; only a higher rank shows a toast. totalBestHand
	 * keeps the best over the whole game.
	 */
	private int roundBestHand = 0;
	private int totalBestHand = 0;
	private int totalWin      = 0;
	/**
	 * Start time for the elapsed play time reported by GameWin.
	 */
	private long startPoint   = 0;
	
    private final Random random = new Random();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        setContentView(R.layout.game);
        
    	// state viewer
        final GameView gameFrame = (GameView) findViewById(R.id.gameFrame);
        // Shares the GameView's GameState and gives it a back-reference to this activity.
        state = gameFrame.state; 
        state.activity = this;
        
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
        manager = new SoundManager(this);
        
	    res  = this.getResources();
        pack = this.getPackageName();       

        SharedPreferences opt = PreferenceManager.getDefaultSharedPreferences(this);
              
        deckName = opt.getString("DECK_NAME", "fun");
        
        int deckRes = res.getIdentifier(deckName + "_deck", "drawable", pack);
        
        for (int i = 0; i < 5; i++) {
        	ImageView card = (ImageView) findViewById(res.getIdentifier("card_" + i, "id", pack));       	
        	card.setOnClickListener(this);
        	// Cards stay disabled until the first Deal unlocks them through lockButton.
        	card.setEnabled(false);
            card.setBackgroundResource(deckRes);            
        }       
        
        Typeface face = Typeface.createFromAsset(getAssets(), "fonts/Govf2.ttf");       
        
        Button deal = (Button) findViewById(R.id.draw);
        deal.setOnClickListener(this);
        deal.setTypeface(face);
        
        Button bonus = (Button) findViewById(R.id.bonus);
        bonus.setOnClickListener(this);
        // The bonus button only becomes usable after setWin finds a winning hand.
        bonus.setEnabled(false);
        bonus.setTypeface(face);
        
        deckInit();
        
        String mode = opt.getString("MODE", "survival");
        // Any MODE value other than survival, such as attack, leaves survivalMode false, which
        // skips the brick penalty on lost rounds.
        if (mode.equals("survival")) survivalMode = true;
        
        startPoint = System.currentTimeMillis();
    }

    @Override
    protected void onDestroy() {
    	state.clear();
    	super.onDestroy();
    }
    
    /**
     * Fills deck so that index i * 13 + j holds [i, j]; for example index 27 holds [2, 1].
     */
    private void deckInit() {      
    	int num = 0;
    	for (int i = 0; i < 4; i++) {
    		for (int j = 0; j < 13; j++) {
    			deck[num][0] = i;
    			deck[num][1] = j;
    			num++;
    		}
    	}
    }
 
    /**
     * Toggles the hold flag of a slot and sets both hold markers to the hold_true or hold_false
     * drawable chosen from the new flag.
     */
    private void setHold(int pos) {
    	holds[pos] = !holds[pos];
    	
    	int hold = res.getIdentifier("hold_" + holds[pos], "drawable", pack);
    	
    	findViewById(res.getIdentifier("top_" + pos + "_hold", "id", pack)).setBackgroundResource(hold);    	
    	findViewById(res.getIdentifier("bottom_" + pos + "_hold", "id", pack)).setBackgroundResource(hold);
    }
 
    /**
     * Disables (true) or enables (false) the deal button and all five cards together; callers
     * handle the bonus button separately.
     */
    private void lockButton(boolean lock) {    
        findViewById(R.id.draw).setEnabled(!lock);
        
        for (int i = 0; i < 5; i++) {
        	findViewById(res.getIdentifier("card_" + i, "id", pack)).setEnabled(!lock);
        }
    }
    
    /**
     * Ends the game after END_TIMEOUT and switches to GameOverActivity.
     */
    public void gameOver() { 
    	new GameEnd().execute(); 
    } 
    
    /**
     * Formats a duration as HH:MM:SS; for example 3,725,000 ms is 3725 s, giving 01:02:05. Hours
     * are not wrapped, so 100 hours print as 100.
     */
    private String getFormattedTime(long msec) {
    	long sec  = msec / 1000;

    	String  seconds = String.format("%02d", sec % 60);         
    	String  minutes = String.format("%02d", (sec % 3600) / 60);
    	String  hours   = String.format("%02d", sec / 3600);
    	
    	return hours + ":" + minutes + ":" + seconds;
    }
    
    /**
     * Records the next level as unlocked for the current mode, under SUR_MAX_LEVEL or
     * ATT_MAX_LEVEL. The stored value only grows: at level 3 with 2 stored it writes 4, but with 5
     * stored it leaves it.
     */
    private void updateOpenLev() {
    	SharedPreferences opt = PreferenceManager.getDefaultSharedPreferences(this);
    	
    	String prx = "SUR";
    	String mode = opt.getString("MODE", "survival");
    	if (mode.equals("attack")) prx = "ATT";

    	
    	int maxLevel = opt.getInt(prx + "_MAX_LEVEL", 1);    	
    	if (state.level + 1 > maxLevel) {
    		SharedPreferences.Editor editor = opt.edit();
    		editor.putInt(prx + "_MAX_LEVEL", state.level + 1);
    		editor.commit();
    	}    	
    }
	
    /**
     * Ends the game as a win; GameWin saves progress and opens GameWinActivity with the totals.
     */
    public void playerWin() {
    	new GameWin().execute();    	    	
    }
    
    /**
     * Switches the deal button between its normal deal look and the boom look, shown when pressing
     * it will bank the current winnings.
     */
    private void setBoom(boolean state) {
    	Button draw = (Button) findViewById(R.id.draw);
    	if(state) {
    		draw.setBackgroundResource(R.drawable.boom);
    		draw.setText(R.string.boom);
        } else {
        	draw.setBackgroundResource(R.drawable.draw);
        	draw.setText(R.string.deal);
        }
    }
    
    /**
     * Scores the five table cards and calls setWin with a rank from 1, when Card.isJacksOrBetter
     * holds, up to 9. When no pattern matches nothing is called, and winPts stays at the 0 set by
     * Deal.
     */
    private void searchHands() {
    	   	
    	ArrayList<Card> cards = new ArrayList<Card>(); 
    	
    	for (int i = 0; i < 5; i++) {
    		cards.add(new Card(table[i][1], table[i][2]));
    	}
    	Card.sort(cards);	

    	boolean straight = Card.isStraight(cards);
    	 
    	// A flush gives rank 5, 8 or 9: a straight flush gets 9 when the first card after
    	// Card.sort has weight 8, and 8 otherwise.
    	if (Card.isFlush(cards)) {
    			if (straight) {
    				if (cards.get(0).weight == 8) { 
    					setWin(9); 
    				} else {
    					setWin(8); 
    				}
    			} else { 
    				setWin(5);
    			}
    	} else {    		    
			if (straight) { 
				setWin(4); 
			} else {
				// Four of a kind is tested before three of a kind, and a full house only once
				// three of a kind is found, so each hand gets exactly one rank.
				if (Card.isFourOfKind(cards)) {
					setWin(7);
				} else {			
					if (Card.isThreeOfKind(cards)) {
						if (Card.isFullHouse(cards)) {
							setWin(6);
						} else {
							setWin(3);
						}							
			        } else {
			        	if (Card.isTwoPair(cards)) {
			        		setWin(2);
						} else {
							if (Card.isJacksOrBetter(cards)) setWin(1);
						}
			        }
				} 
			}
    	}
    }   
    
	/**
	 * Applies a hand of rank pos. It looks up the title and point value in the pos_N_title and
	 * pos_N_value string resources, shows them in the tip with the deal number, and enables the
	 * bonus game. On deal 3 the deal button turns to boom, because the next deal will bank these
	 * points.
	 */
	private void setWin(int pos) { 
		
		if(pos > roundBestHand)  {			
			roundBestHand = pos;
			Toast toast = Toast.makeText(this, res.getText(res.getIdentifier("pos_" + pos + "_title", "string", pack)), Toast.LENGTH_SHORT);       
			toast.show(); 
		}
		
		if(pos > totalBestHand) totalBestHand = pos;	
		
		findViewById(R.id.bonus).setEnabled(true);
		
		winPts = Integer.parseInt(res.getString(res.getIdentifier("pos_" + pos + "_value", "string", pack)));    	
    	
    	TextView tip = (TextView) findViewById(R.id.tip);    	
    	tip.setText(res.getText(res.getIdentifier("deal_" + dealCount, "string", pack)) + " " + res.getText(res.getIdentifier("pos_" + pos + "_title", "string", pack)) 
    			+ " " + res.getText(R.string.win) + " " + winPts + res.getText(R.string.pts));   	    	
    	
		if(dealCount == 3) setBoom(true);
	}
	
	/**
	 * Tells whether deck index num is already on the table; empty slots hold -1, so only held or
	 * already dealt cards block a draw.
	 */
	private boolean alreadyUsed(int num) {
    	
    	for (int i = 0; i < 5; i++) if (table[i][0] == num) return true;
    	
    	return false;
    }

    /**
     * Resolves a double-up pick by revealing the chosen card and comparing its second value with
     * the open card in slot 0. Lower loses everything and ends the bonus, higher multiplies winPts
     * by getBonusStep, and equal keeps it. ShowOther then reveals the rest and, while bonusGame is
     * still true, deals the next double-up.
     */
    private void testEndBonus(int pos) {
    	
    	ImageView card = (ImageView) findViewById(res.getIdentifier("card_" + pos, "id", pack));
    	card.setBackgroundResource(res.getIdentifier(deckName + "_" + table[pos][1] + "_" + table[pos][2], "drawable", pack));        
        
    	manager.playSound(SoundManager.DEAL);
    	
    	// All cards are disabled so that only one pick counts per double-up.
    	for (int i = 0; i < 5; i++) findViewById(res.getIdentifier("card_" + i, "id", pack)).setEnabled(false);
    	
    	TextView tip = (TextView) findViewById(R.id.tip); 
    	
        if (table[0][2] > table[pos][2]) {    	 
        	manager.playSound(SoundManager.BONUS_LOSE);
        	  
        	tip.setText(R.string.you_lose);    
        	
        	bonusGame = false;
        	dealCount = 0;
        	winPts = 0;
        	roundBestHand = 0;
        	setBoom(false);
        	
        	// In survival mode a lost bonus adds bricks to the board at once.
        	if (survivalMode) state.addBricksNow();
        	
        } else {
        	if (table[0][2] < table[pos][2]) {
        		manager.playSound(SoundManager.BONUS_WIN);    
        		
        		tip.setText(R.string.you_win);        	
        		
        		winPts = (int) (winPts * getBonusStep());
        	} else {
        		manager.playSound(SoundManager.BONUS_EQUAL);
        		
        		tip.setText(R.string.equal);
        	}
        }
        new ShowOther().execute(pos);
    }
    
    /**
     * Multiplier for a bonus win: 2.0 up to DOUBLE_LIMIT and 1.5 above it. For example 20 points
     * become 40, 30 become 60, and 40 become 60.
     */
    private double getBonusStep() {

    	double bonusStep = 2.0;
    	
    	if (winPts > DOUBLE_LIMIT) bonusStep = 1.5;    	    	
   	    	
    	return bonusStep;
    }
    
	/**
	 * Card taps toggle holds during normal play. In the bonus game slots 1 to 4 are the picks, and
	 * slot 0, the open card, ignores taps.
	 */
	@Override
	public void onClick(View v) {		
		switch (v.getId()) {
		
			case R.id.card_0:
				if(!bonusGame) setHold(0);
				break;
	
			case R.id.card_1:
				if(bonusGame) { testEndBonus(1); } else { setHold(1); }				
				break;
	
			case R.id.card_2:
				if(bonusGame) { testEndBonus(2); } else { setHold(2); }				
				break;
	
			case R.id.card_3:
				if(bonusGame) { testEndBonus(3); } else { setHold(3); }
				break;
	
			case R.id.card_4:
				if(bonusGame) { testEndBonus(4); } else { setHold(4); }
				break;
	
			case R.id.draw:			    		
				// Pressing deal during the bonus game banks winPts into totalWin, passes them to
				// state.buyBombs when state.totalWin is 0, and ends the bonus before dealing.
				if(bonusGame) { 
					bonusGame = false;
					dealCount = 0; 
					roundBestHand = 0;
	
					totalWin += winPts;
					if (state.totalWin == 0) state.buyBombs(winPts);
					winPts = 0;
	
					setBoom(false);
				}
				new Deal().execute(); 
				break;			
	
			case R.id.bonus:
				// bonusGame is set before BonusGame runs so card taps go to testEndBonus, and the
				// boom look shows that deal will now bank.
				bonusGame = true;
				new BonusGame().execute();
				setBoom(true);
				break;
		}		
	}

	/**
	 * Asks before leaving; only the yes button finishes the activity.
	 */
	private void showExitConfirm() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		String message = res.getString(R.string.exit_confirm);
		String yes = res.getString(R.string.yes);
		String no  = res.getString(R.string.no);
		builder.setMessage(message)
		.setCancelable(false)
		.setPositiveButton(yes, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				finish();
			}
		})
		.setNegativeButton(no, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int id) {
				dialog.cancel();
			}
		});
		AlertDialog alert = builder.create();
		alert.show();
	}

	
	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {

		return false;
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    boolean handled;

		if (keyCode == KeyEvent.KEYCODE_MENU) {
			Toast toast = Toast.makeText(this, res.getString(R.string.loading), Toast.LENGTH_SHORT);       
    		toast.show();
    		
	        Intent table = new Intent(this, TableActivity.class);	       
	        startActivity(table);

	        handled = true;
		} else {
			if (keyCode == KeyEvent.KEYCODE_BACK) {
				showExitConfirm();
				handled = false; 
			} else {
				handled = super.onKeyDown(keyCode, event);
	        }
		}
		return handled;
	}

	


	/**
	 * Runs one deal of the round. The pre-step on the UI thread advances dealCount and, on the
	 * fourth press, settles the old round and starts a new one. The background step draws each
	 * non-held card after a DEAL_TIMEOUT pause, and the post-step scores the hand and unlocks the
	 * controls.
	 */
	private class Deal extends AsyncTask<Void, Void, Void> {  

		@Override
		protected void onPreExecute() {
			lockButton(true);
			
			findViewById(R.id.bonus).setEnabled(false);
			
			dealCount++;
			
			// On the fourth deal, a round with no win costs bricks in survival mode, and a winning
			// round is banked as on the boom button.
			if (dealCount == 4) {				
				if (winPts == 0) {
					if (survivalMode) state.addBricksNow();
				} else {
					totalWin += winPts;
					if (state.totalWin == 0) state.buyBombs(winPts);
					winPts = 0;
					setBoom(false);
				}
				
				dealCount = 1;
				roundBestHand = 0;
				
				Arrays.fill(holds, false);
				
		        for (int i = 0; i < 5; i++) {
		        	findViewById(res.getIdentifier("top_" + i + "_hold", "id", pack)).setBackgroundResource(R.drawable.hold_false);    	
		        	findViewById(res.getIdentifier("bottom_" + i + "_hold", "id", pack)).setBackgroundResource(R.drawable.hold_false);
		        }
			} else {
				// Deals 2 and 3 drop the previous score; searchHands sets it again only if the new
				// hand wins.
				winPts = 0;
			}
			
			TextView tip = (TextView) findViewById(R.id.tip);
			tip.setText(res.getIdentifier("deal_" + dealCount, "string", pack));
			
			for (int i = 0; i < 5; i++) {				
				// On deal 1 every slot is replaced. On later deals only unheld slots are turned
				// face down and emptied to -1, so alreadyUsed lets their cards be drawn again.
				if (dealCount == 1 || !holds[i]) {
					findViewById(res.getIdentifier("card_" + i, "id", pack)).setBackgroundResource(res.getIdentifier(deckName + "_deck", "drawable", pack));
					table[i][0] = -1;
				}
			}
						
			super.onPreExecute();			
		}		

		@Override
		protected Void doInBackground(Void... params) {	
			for (int i = 0; i < 5; i++) {				
				if (dealCount == 1 || !holds[i]) {
					try {
		    			Thread.sleep(DEAL_TIMEOUT);
		    		} catch (InterruptedException e) {
		    			e.printStackTrace();
		    		}
		    		
		    		int num;
		    		// Redraws until the index is not already on the table, so no card appears
		    		// twice.
		    		do {
		    			num = random.nextInt(deck.length);
		    		} while (alreadyUsed(num));

		    		table[i][0] = num;
		    		table[i][1] = deck[num][0]; 
		    		table[i][2] = deck[num][1];
		    		
		    		UpdateCard update = new UpdateCard();
		    		update.pos = i;
		    		
		    		// Views may only be changed on the UI thread, so each card face is posted
		    		// through UpdateCard.
		    		runOnUiThread(update);
				}				
			}
			return null;
		}		
		
		@Override
		protected void onPostExecute(Void param) {
			searchHands();
			lockButton(false);

			super.onPostExecute(param);
		}
	}
	
	/**
	 * Sets up one double-up. It clears holds, shows the offer from winPts to winPts times
	 * getBonusStep, turns all cards face down, deals five distinct cards at once, and after
	 * DEAL_TIMEOUT reveals only slot 0 as the card to beat.
	 */
	private class BonusGame extends AsyncTask<Void, Void, Void> {				
		@Override
		protected void onPreExecute() {
			lockButton(true);
			
			findViewById(R.id.bonus).setEnabled(false);
			
			Arrays.fill(holds, false);
	        
            for (int i = 0; i < 5; i++) {
            	findViewById(res.getIdentifier("top_" + i + "_hold", "id", pack)).setBackgroundResource(R.drawable.hold_false);    	
            	findViewById(res.getIdentifier("bottom_" + i + "_hold", "id", pack)).setBackgroundResource(R.drawable.hold_false);
            }
            
            TextView tip = (TextView) findViewById(R.id.tip);            
            int upStep = (int) (winPts * getBonusStep());
            tip.setText(res.getText(R.string.win) + " " + winPts + res.getText(R.string.pts) + " " + res.getText(R.string.up) + " " + upStep + "?");
            
			for (int i = 0; i < 5; i++) {
				findViewById(res.getIdentifier("card_" + i, "id", pack)).setBackgroundResource(
						res.getIdentifier(deckName + "_deck", "drawable", pack));
				table[i][0] = -1;
			}			
			
			super.onPreExecute();
		}

		@Override
		protected Void doInBackground(Void... params) {	
			for (int i = 0; i < 5; i++) {	
				
	    		int num;
	    		do {
	    			num = random.nextInt(deck.length);
	    		} while (alreadyUsed(num));

	    		table[i][0] = num;
	    		table[i][1] = deck[num][0]; 
	    		table[i][2] = deck[num][1];				
			}
			
    		try {
    			Thread.sleep(DEAL_TIMEOUT);
    		} catch (InterruptedException e) {
    			e.printStackTrace();
    		}
    		
    		UpdateCard update = new UpdateCard();
    		update.pos = 0;
    		
    		runOnUiThread(update);					
			return null;
		}		
		
		@Override
		protected void onPostExecute(Void param) {
			lockButton(false);
			super.onPostExecute(param);
		}
	}
	
	/**
	 * Locks the controls and the bonus button, waits END_TIMEOUT, then opens GameOverActivity and
	 * closes this screen.
	 */
	private class GameEnd extends AsyncTask<Void, Void, Void> {
		@Override
		protected void onPreExecute() {
			lockButton(true);
			
			findViewById(R.id.bonus).setEnabled(false);
			
			super.onPreExecute();			
		}				
		
		@Override
		protected Void doInBackground(Void... params) {			
    		try {
    			Thread.sleep(END_TIMEOUT);
    		} catch (InterruptedException e) {
    			e.printStackTrace();
    		}					
			return null;
		}				
		
		@Override
		protected void onPostExecute(Void param) {
	        Intent gameOver = new Intent(GameActivity.this.getApplicationContext(), GameOverActivity.class);
	        startActivity(gameOver);
			finish();

			super.onPostExecute(param);
		}
	}
	
	/**
	 * Elapsed time and the unlocked level are recorded in onPreExecute on the UI thread, before
	 * the END_TIMEOUT wait. The post-step passes TOTAL_WIN, TOTAL_TIME, BEST_HAND and LEVEL to
	 * GameWinActivity.
	 */
	private class GameWin extends AsyncTask<Void, Void, Void> {
		
		String time;
		
		@Override
		protected void onPreExecute() {
			lockButton(true);
			
			findViewById(R.id.bonus).setEnabled(false);
			 
			long endPoint = System.currentTimeMillis();					
			long totalTime = endPoint - startPoint;
			
			time = getFormattedTime(totalTime);
			
			updateOpenLev();
			
			super.onPreExecute();
		}				
		
		@Override
		protected Void doInBackground(Void... params) {			
    		try {
    			Thread.sleep(END_TIMEOUT);
    		} catch (InterruptedException e) {
    			e.printStackTrace();
    		}					
			return null;
		}				
		
		@Override
		protected void onPostExecute(Void param) {

			Intent gameWin = new Intent(GameActivity.this.getApplicationContext(), GameWinActivity.class);

			gameWin.putExtra("TOTAL_WIN", totalWin);
			gameWin.putExtra("TOTAL_TIME", time);
			gameWin.putExtra("BEST_HAND", totalBestHand);
			gameWin.putExtra("LEVEL", state.level);

			startActivity(gameWin);

			finish();
			
			super.onPostExecute(param);
		}
	}
	
	
	/**
	 * After a double-up pick, reveals slots 1 to 4 except the picked one in params[0] at
	 * DEAL_TIMEOUT intervals, with deal disabled meanwhile. If the bonus continues it waits
	 * BONUS_TIMEOUT and deals the next double-up; after a loss it re-enables deal.
	 */
	private class ShowOther extends AsyncTask<Integer, Void, Void> {
		
		@Override
		protected void onPreExecute() {
			findViewById(R.id.draw).setEnabled(false);
			super.onPreExecute();			
		}
		
		@Override
		protected Void doInBackground(Integer... params) {
			
			for (int i = 1; i < 5; i++) {
				if (i != params[0]) {			    		
		    		try {
		    			Thread.sleep(DEAL_TIMEOUT);
		    		} catch (InterruptedException e) {
		    			e.printStackTrace();
		    		}
		    		UpdateCard update = new UpdateCard();
		    		update.pos = i;		    		
		    		runOnUiThread(update);
				}
			}
			if(bonusGame) {
				try {
					Thread.sleep(BONUS_TIMEOUT);
	    		} catch (InterruptedException e) {
	    			e.printStackTrace();
	    		}
			}
			return null;
		}		
		
		@Override
		protected void onPostExecute(Void param) {
			if(bonusGame) {
				new BonusGame().execute();
			} else {
				findViewById(R.id.draw).setEnabled(true);
			}
			super.onPostExecute(param);				
		}
	}
	
    /**
     * Shows the face of the card in table[pos] for slot pos and plays the deal sound; it must run
     * on the UI thread.
     */
    private class UpdateCard implements Runnable {
        public int pos;
        public void run() {
        	ImageView card = (ImageView) findViewById(res.getIdentifier("card_" + pos, "id", pack));
        	card.setBackgroundResource(res.getIdentifier(deckName + "_" + table[pos][1] + "_" + table[pos][2], "drawable", pack));        
            manager.playSound(SoundManager.DEAL);
        }
    }
}

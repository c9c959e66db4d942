/*
 * A custom Android View that draws a fantasy team built from baseball position codes, either on a
 * field image with eleven position slots or as a scrolling-style list of rows, under a header with
 * a back button, a list/field toggle and the team total. onDraw stores the canvas in _canvas and
 * then calls the layout helpers, which draw onto it, so those helpers only work during a draw. The
 * helpers also rebuild players, _simpleFormation and the touch rectangles that onTouchEvent later
 * hit-tests, so a touch always acts on what the last draw laid out. Nothing is drawn until a
 * caller clears isLoadingTeam, and touches report back through the activity given to setCallBack.
 */
package com.dradavel.runs.competition;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.dradavel.runs.R;
import com.dradavel.runs.RunsApplication;
import com.dradavel.runs.entities.FantasyTeamSnapshot;
import com.dradavel.runs.entities.Player;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Hashtable;

/**
 * Layout constants below are in density-independent units and are multiplied by ratio when drawn
 * or hit-tested, while touch coordinates arrive in pixels.
 */
public class TeamDisplay extends View {
	
	public ArrayList<Object> _pos;
	/**
	 * Read on every draw and touch; while it is null only the header is drawn and only the
	 * lineup-message back button responds to touch.
	 */
	public FantasyTeamSnapshot _team;
	private Paint p,pPlain,pName,pPos;
	private Paint pBig,pointsWhite;
	/**
	 * isListShown picks the list or field layout and the paint sizes; toRefresh becomes true once
	 * setPositions has filled the slots, after which field-mode draws reuse them through
	 * layoutPitchers.
	 */
	private boolean isListShown,toRefresh;
	
	private Bitmap _pitch_bg,_player_bg;
	
	private Bitmap _captain_icon,_back_button,_list_field_button,_list_bottom;
	private Bitmap _list_top,_list_cell_player,_lineup_msg;
	/**
	 * Screen density from the display metrics; at 1.5 a 30 dp offset becomes 45 pixels.
	 */
	private float ratio;
	/**
	 * Set at the start of each onDraw and used by every layout helper, so it only holds a usable
	 * canvas while a draw is running.
	 */
	private Canvas _canvas;
	public Player player;
	/**
	 * Eleven entries, indexed by field slot after a field draw and by list row after a list draw;
	 * touch handling reads whichever layout the last draw built.
	 */
	private Player[] players;
	/**
	 * The player list that setPositions last assigned from; the indexes in row 1 of
	 * _simpleFormation point into it, and onDraw compares it by reference with the team's current
	 * list.
	 */
	private ArrayList<Player> Allplayers;
	
	
	/**
	 * Per-slot touch areas in pixels, built by setPositions; slots 5, 6 and 7 share one rectangle.
	 */
	private Rect[] rects;
	/**
	 * One touch rectangle per list row in pixels, rebuilt by each list draw.
	 */
	private Rect[] listRowRects;
	
	private CompetitionChooserActivity _callBack_comp;
	
	/**
	 * Pixel position of the last ACTION_DOWN; a tap only counts when both the down and the up
	 * position fall inside the same area.
	 */
	private int _downX;
	private int _downY;
	
	/**
	 * Drawable ids that also serve as background type tags in thumbTypeIndex and as switch labels
	 * in getBgSize and drawPlayer.
	 */
	private final int kCenter = R.drawable.playerbg_center;
	private final int kLeft = R.drawable.playerbg_left;
	private final int kPitcher = R.drawable.playerbg_pitcher;
	private final int kRight = R.drawable.playerbg_right;
	private final int kRightUp = R.drawable.playerbg_right_up;
	private final int kRotatePitchers = R.drawable.toggle_btn;
	/**
	 * Number of field slots; every per-slot array here has this length.
	 */
	private final int playersNum = 11;
	
	
	private Rect back_rect;
	private Rect list_field_rect;
	private Rect rotatePitchers;
	
	private Rect list_field_top;
	/**
	 * Background type for each slot, aligned by index with the formation arrays, so slots 5 to 7
	 * are pitchers and slot 8 uses the smaller right-up background.
	 */
	private final int[] thumbTypeIndex = new int[]{kCenter,kRight,kCenter,kLeft,kLeft,kPitcher,kPitcher,kPitcher,kRightUp,kLeft,kLeft};
	/**
	 * Top-left corner of each slot in dp; the three pitcher slots 5, 6 and 7 are stacked at x 54,
	 * with y 300, 318 and 337 below.
	 */
	private final int[] _simpleFormation_x = new int[]{30,192,95,-6,155,54,54,54,215,-6,159};
	private final int[] _simpleFormation_y = new int[]{60,106,189,245,240,300,318,337,308,400,398};
	/**
	 * Marks which slots layoutPlayers has already filled during the current draw.
	 */
	private boolean[] positionsOccupied;
	/**
	 * When true the view shows the lineup message and a back button instead of the team.
	 */
	public boolean isLineupMsg = false;
	
	/**
	 * Background width and height in dp for each slot type; getBgSize returns one of these and the
	 * touch rectangles use the same sizes.
	 */
	private final Point bg_size_center = new Point(93,53);
	private final Point bg_size_left = new Point(116,53);
	private final Point bg_size_pitcher = new Point(123,48);
	private final Point bg_size_right = new Point(97,53);
	private final Point bg_size_right_up = new Point(102,38);
	private final Point photo_size = new Point(26,26);
	
	private Bitmap _player_add;
	
	private Bitmap _player_num_tag;
	private Bitmap _player_num_tag2;
	private Bitmap _big_num_tag;
	
	/**
	 * Row 0 holds the position code of each slot; row 1 holds either "empty" or the decimal index
	 * of the player in Allplayers that fills the slot.
	 */
	private String[][] _simpleFormation;
	private RunsApplication RunsApp;
	private Hashtable<String,Integer> hashtable;
	/**
	 * Starts true; while it stays true onDraw draws nothing at all.
	 */
	public boolean isLoadingTeam = true;


	public TeamDisplay(Context context, AttributeSet attrs) {
	    super(context, attrs);    
	    this.ratio = this.getContext().getResources().getDisplayMetrics().density;
	    // The context must be an Activity whose application is a RunsApplication, otherwise this
	    // cast throws ClassCastException; the application supplies the helmet images.
	    this.RunsApp = (RunsApplication)(((Activity)context).getApplication());
	    this.toRefresh = false;
	    this.isLoadingTeam = true;
	    
	    this._canvas = null;
	    rects = new Rect[playersNum];
	    // Toggle button area spanning the three pitcher slots: in dp it runs from (54,300) to
	    // (83,374), so at ratio 2 it is (108,600) to (166,748) pixels, left of the shared pitcher
	    // touch rectangle that starts at 94 dp.
	    rotatePitchers = new Rect((int)(_simpleFormation_x[5]*ratio),(int)(_simpleFormation_y[5]*ratio),(int)((_simpleFormation_x[7]+29)*ratio),(int)((_simpleFormation_y[7]+37)*ratio));
	    // Initial formation with every slot empty; setPositions fills row 1 on the first field
	    // draw.
	    _simpleFormation = new String[][]{{"OF","OF","SS","3B","2B","P","P","P","OF","C","1B"},{"empty","empty","empty","empty","empty","empty","empty","empty","empty","empty","empty"}};
		// Header button rectangles in pixels, used both for drawing and for the touch tests in
		// onTouchEvent.
		back_rect = new Rect((int)(19*ratio),(int)(11*ratio),(int)(86*ratio),(int)(41*ratio));
		list_field_rect = new Rect((int)(95*ratio),(int)(11*ratio),(int)(143*ratio),(int)(41*ratio));
		list_field_top = new Rect((int)(11*ratio),(int)(50*ratio),(int)(268*ratio),(int)(66*ratio));
		
		this._pitch_bg = BitmapFactory.decodeResource(this.getResources(), R.drawable.field_bg);
		this._player_bg = BitmapFactory.decodeResource(this.getResources(), R.drawable.playerbg_center);
		this._captain_icon = BitmapFactory.decodeResource(this.getResources(), R.drawable.captain_icon);
		this._back_button = BitmapFactory.decodeResource(this.getResources(), R.drawable.back);
		this._list_field_button = BitmapFactory.decodeResource(this.getResources(), R.drawable.list_btn);
		this._list_bottom = BitmapFactory.decodeResource(this.getResources(), R.drawable.list_bottom);
		this._list_top = BitmapFactory.decodeResource(this.getResources(), R.drawable.list_top);
		this._list_cell_player = BitmapFactory.decodeResource(this.getResources(), R.drawable.list_center);
		this._lineup_msg = BitmapFactory.decodeResource(this.getResources(), R.drawable.line_up_msg);
		this._player_add = BitmapFactory.decodeResource(this.getResources(), R.drawable.player_add);
		this._player_num_tag = BitmapFactory.decodeResource(this.getResources(), R.drawable.num_tag);
		this._player_num_tag2 = BitmapFactory.decodeResource(this.getResources(), R.drawable.num_tag_2);
		this._big_num_tag = BitmapFactory.decodeResource(this.getResources(), R.drawable.big_num_tag);
	}
	
	
			
	public void setCallBack(CompetitionChooserActivity callBack)
	{
		this._callBack_comp = callBack;
	}
	
	@Override
	public void onDraw(Canvas canvas) {
		// Paints are rebuilt on every draw, which also undoes the text size that drawPlayer sets
		// on pointsWhite and picks the sizes for the current mode.
		setupPaints();
		this._canvas = canvas;
		// While loading, the canvas is left untouched apart from the stored reference.
		if(!this.isLoadingTeam)
		{
			if(!this.isLineupMsg)
			{
				canvas.drawBitmap(_pitch_bg, 6*ratio, 0, null);
				canvas.drawBitmap(_back_button, null , back_rect, null);
				// Draws whichever toggle bitmap was loaded last; the mode branches below load and
				// draw the right one over it.
				canvas.drawBitmap(_list_field_button, null , list_field_rect, null);
				if(_team != null)
				{	
					pBig.setColor(Color.BLACK);
					pBig.setTextSize(18*ratio);
					// The label sits 170 dp right of the back button, followed by the number tag
					// at 230 dp and the team points centred at 265 dp.
					_canvas.drawText("Total:", back_rect.left+170*ratio, 30*ratio, pBig);
					canvas.drawBitmap(_big_num_tag, 230*ratio, 9*ratio, pBig);
					pBig.setColor(Color.WHITE);
					pBig.setTextSize(18*ratio);
					canvas.drawText(_team.points, (265)*ratio,30*ratio, pBig);
					if(!this.isListShown)
					{
						// The toggle shows the list icon in field mode and the field icon in list
						// mode, so it always pictures the mode a tap switches to.
						this._list_field_button = BitmapFactory.decodeResource(this.getResources(), R.drawable.list_btn);
						canvas.drawBitmap(_list_field_button, null , list_field_rect, null);
						// setPositions() sets toRefresh, so only the first field-mode draw of a team
						// assigns slots. Later draws reuse the slot-to-player indexes in row 1, which
						// keeps the pitcher rotation visible.
						if(!toRefresh || Allplayers != _team.players)
						{
							// Both calls fill slots with the first free slot whose code equals the
							// player's position, in list order, so the drawn field agrees with the
							// indexes just stored in row 1.
							setPositions();
							layoutPlayers();
						}
						else
							layoutPitchers();
					}
					else
					{	
						this._list_field_button = BitmapFactory.decodeResource(this.getResources(), R.drawable.field_btn);
						canvas.drawBitmap(_list_field_button, null , list_field_rect, null);
						// Rebuilds players by row and listRowRects, which the list branch of
						// onTouchEvent then reads.
						layoutList();
					}
				}
			}
			else
			{
				// Centres the message horizontally; for a 480-pixel canvas and a 400-pixel bitmap
				// the left edge is 40.
				int msgLeft = (canvas.getWidth() - this._lineup_msg.getWidth());
				msgLeft /= 2;
				canvas.drawBitmap( this._lineup_msg, msgLeft, 0, null);
				canvas.drawBitmap(_back_button, null , back_rect, null);
			}
		}
	}
	
	/**
	 * Redraws the field from the indexes already stored in row 1 instead of matching positions
	 * again, so a rotated pitcher order survives later draws. An index at or past the current list
	 * size leaves that slot's player null, which drawPlayer renders as an empty placeholder.
	 */
	public void layoutPitchers(){
		if(_team != null)
		{	int i;
			this.players = new Player[playersNum];
			for(i = 0; i < this._simpleFormation[0].length ; i++){
				if(this._simpleFormation[1][i].equals("empty")){
					drawPlayer(i,null,_simpleFormation_x[i],_simpleFormation_y[i],false,getBgSize(i));
				}
				else
				{
					// Parses the decimal index that setPositions wrote as a string.
					int playerIndex = Integer.parseInt(this._simpleFormation[1][i]);
					if(playerIndex < Allplayers.size())
						this.players[i] = Allplayers.get(playerIndex);
					drawPlayer(i,this.players[i],_simpleFormation_x[i],_simpleFormation_y[i],false,getBgSize(i));
				}
			}
			// The toggle is drawn last so it sits on top of the pitcher backgrounds.
			Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.toggle_btn);
			_canvas.drawBitmap(bm, null , rotatePitchers, null);
		}
	}
	
	/**
	 * Both branches set the same values except pName and pPos, which use 13 and 12 dp text on the
	 * field and 16 dp in the list.
	 */
	public void setupPaints() {
		p = new Paint(Paint.ANTI_ALIAS_FLAG);
		pBig = new Paint(Paint.ANTI_ALIAS_FLAG);
		pPlain  = new Paint(Paint.ANTI_ALIAS_FLAG);
		pName  = new Paint(Paint.ANTI_ALIAS_FLAG);
		pPos  = new Paint(Paint.ANTI_ALIAS_FLAG);
		pointsWhite  = new Paint(Paint.ANTI_ALIAS_FLAG);
		
		if(!this.isListShown)
		{
			p.setColor(Color.BLACK);
			p.setTypeface(Typeface.create(Typeface.defaultFromStyle(Typeface.BOLD), Typeface.BOLD));
			p.setTextAlign(Paint.Align.CENTER);
			p.setTextSize(ratio*11);
			
			pBig.setColor(Color.BLACK);
			pBig.setTypeface(Typeface.create(Typeface.defaultFromStyle(Typeface.BOLD), Typeface.BOLD));
			pBig.setTextAlign(Paint.Align.CENTER);
			pBig.setTextSize(ratio*13);
			
			pPlain.setColor(Color.BLACK);
			pPlain.setTypeface(Typeface.create(Typeface.defaultFromStyle(Typeface.BOLD), Typeface.BOLD));
			pPlain.setTextAlign(Paint.Align.CENTER);
			pPlain.setTextSize(ratio*12);
			
			pointsWhite.setColor(Color.WHITE);
			pointsWhite.setTypeface(Typeface.create(Typeface.defaultFromStyle(Typeface.BOLD), Typeface.BOLD));
			pointsWhite.setTextAlign(Paint.Align.CENTER);
			pointsWhite.setTextSize(ratio*12);
			
			pName.setColor(Color.BLACK);
			pName.setTypeface(Typeface.create(Typeface.defaultFromStyle(Typeface.BOLD), Typeface.BOLD));
			pName.setTextAlign(Paint.Align.LEFT);
			pName.setTextSize(ratio*13);
			
			pPos.setColor(Color.GRAY);
			pPos.setTypeface(Typeface.create(Typeface.defaultFromStyle(Typeface.BOLD), Typeface.BOLD));
			pPos.setTextAlign(Paint.Align.CENTER);
			pPos.setTextSize(ratio*12);
		}
		else
		{
			p.setColor(Color.BLACK);
			p.setTypeface(Typeface.create(Typeface.defaultFromStyle(Typeface.BOLD), Typeface.BOLD));
			p.setTextAlign(Paint.Align.CENTER);
			p.setTextSize(ratio*11);
			
			pBig.setColor(Color.BLACK);
			pBig.setTypeface(Typeface.create(Typeface.defaultFromStyle(Typeface.BOLD), Typeface.BOLD));
			pBig.setTextAlign(Paint.Align.CENTER);
			pBig.setTextSize(ratio*13);
			
			pPlain.setColor(Color.BLACK);
			pPlain.setTypeface(Typeface.create(Typeface.defaultFromStyle(Typeface.BOLD), Typeface.BOLD));
			pPlain.setTextAlign(Paint.Align.CENTER);
			pPlain.setTextSize(ratio*12);
			
			pointsWhite.setColor(Color.WHITE);
			pointsWhite.setTypeface(Typeface.create(Typeface.defaultFromStyle(Typeface.BOLD), Typeface.BOLD));
			pointsWhite.setTextAlign(Paint.Align.CENTER);
			pointsWhite.setTextSize(ratio*12);
			
			pName.setColor(Color.BLACK);
			pName.setTypeface(Typeface.create(Typeface.defaultFromStyle(Typeface.BOLD), Typeface.BOLD));
			pName.setTextAlign(Paint.Align.LEFT);
			pName.setTextSize(ratio*16);
			
			pPos.setColor(Color.GRAY);
			pPos.setTypeface(Typeface.create(Typeface.defaultFromStyle(Typeface.BOLD), Typeface.BOLD));
			pPos.setTextAlign(Paint.Align.CENTER);
			pPos.setTextSize(ratio*16);
		}
		
	}


	@Override
	public boolean onTouchEvent(MotionEvent event) {
		
		int _x = (int)event.getX(); 
	    int _y = (int)event.getY();
	    Rect r = back_rect;
		if(_team != null){
						
					// Only records where the finger went down; consuming it is what lets the
					// matching ACTION_UP arrive here.
					if(event.getAction() == MotionEvent.ACTION_DOWN){
						_downX = _x;
						_downY = _y;
						return true;
					}
					
					if(event.getAction() == MotionEvent.ACTION_UP){
						// The back area is widened by 8 pixels above and 20 below the drawn
						// button, unscaled by density, and only the release point is checked;
						// setCallBack must have been called before this runs.
						if(_x > r.left && _x < r.right && _y > (r.top - 8) && _y < (r.bottom + 20))
						{
							_callBack_comp.backToStanding();
							return true;
						}
						r = list_field_rect;
						
						if(_x > r.left && _x < r.right && _y > (r.top - 8) && _y < (r.bottom + 20))
						{
							// Flipping the mode and invalidating makes the next draw rebuild
							// players and the touch areas in the other layout.
							if(this.isListShown)
							{
								this.isListShown = false;
								this.invalidate();
								return true;
							}
							else
							{
								this.isListShown = true;
								this.invalidate();
								return true;
							}
						}
						
						if(this.isListShown){
							
							// Bounded by both arrays, because listRowRects holds one row per team player
							// while players always has 11 entries.
							for(int i = 0 ; i < this.players.length && i < this.listRowRects.length ; i++ )
							{
								r = new Rect(0, 0, 0, 0);
								if(this.listRowRects[i] != null)
								{
									r= this.listRowRects[i];
									// Requires both the press and the release inside the same row,
									// so a drag that starts on one row and ends on another selects
									// nothing.
									if(_x > r.left && _x < r.right && _y > r.top && _y < r.bottom && _downX > r.left && _downX < r.right && _downY > r.top && _downY < r.bottom){
										_callBack_comp.touchPlayer(this.players[i],i);
										return true;
									}
								}
							}	
						}
						else if(_x > rotatePitchers.left && _x < rotatePitchers.right && _y > rotatePitchers.top && _y < rotatePitchers.bottom)
						{
							
							if(_downX > rotatePitchers.left && _downX < rotatePitchers.right && _downY > rotatePitchers.top && _downY < rotatePitchers.bottom)
							{
								// rotate the three pitcher slots
								Player tempPl = this.players[5];
								// With slots 5, 6 and 7 holding A, B and C, they hold C, A and B
								// afterwards; row 1 of the formation is rotated the same way so
								// layoutPitchers draws the new order.
								this.players[5] = this.players[7];
								this.players[7] = players[6];
								this.players[6] = tempPl;
								String slot5Entry = this._simpleFormation[1][5];
								this._simpleFormation[1][5] = this._simpleFormation[1][7];
								this._simpleFormation[1][7] = this._simpleFormation[1][6];
								this._simpleFormation[1][6] = slot5Entry;
								
								// Keeps the next field draw on layoutPitchers, unless the team's
								// player list has been replaced, so the rotation is not
								// overwritten by a fresh assignment.
								this.toRefresh = true;
								this.invalidate();
								return true;
							}
						}
						else {
							// Players stays null until a draw with a team has run, so field taps
							// before that select nothing.
							if(players != null){
								for(int i = 0 ; i < this.players.length ; i++ ){
									// Slots 6 and 7 are skipped because they share slot 5's
									// rectangle, so a tap there is matched once.
									if(i != 6 &&  i != 7){
										r = new Rect(0,0,0,0);
										if(rects[i] != null)
											r= rects[i];
										if(_x > r.left && _x < r.right && _y > r.top && _y < r.bottom && _downX > r.left && _downX < r.right && _downY > r.top && _downY < r.bottom){
											if(i != 5 && i != 6 && i != 7)
											{
												_callBack_comp.touchPlayer(this.players[i],i);
												return true;
											}
											else
											{
												// A tap in the shared pitcher area reports the
												// player in slot 7 with index 7, whichever pitcher
												// the rotations have moved there.
												_callBack_comp.touchPlayer(this.players[7],7);
												return true;
											}
										}
									}
									
								}	
							}
						}	
						
					}
				}
			
		
		// With no team, r is still back_rect here. Only a release counts, as for the header buttons.
		if(this.isLineupMsg && event.getAction() == MotionEvent.ACTION_UP)
		{
			if(_x > r.left && _x < r.right && _y > (r.top - 8) && _y < (r.bottom + 20))
			{
				_callBack_comp.backToStanding();
				
			}
		}
			
		return true;
	}
	
	
	/**
	 * Puts each player into the first slot whose position code equals the player's "position" and
	 * is still empty. A player with no free matching slot is left off the field. An empty team
	 * resets every slot to "empty". Every slot is emptied first, so a new team starts from none.
	 */
	private void setPositions(){
		if(_team != null)
		{
			this.players = new Player[playersNum];
			this.Allplayers = _team.players;
			Arrays.fill(this._simpleFormation[1], "empty");
			int kk;
			if(Allplayers.size() !=0)
			{
				for(kk = 0 ; kk < Allplayers.size() ; kk++ )
				{
					for(int i = 0 ; i < this._simpleFormation[0].length ; i++ )
					{
						player = Allplayers.get(kk);
						String pos = player.getInfo().getValue("position");
									
						if(this._simpleFormation[0][i].equals(pos) && this._simpleFormation[1][i].equals("empty") ){
							// Stored as a decimal string, for example "3" for the fourth player,
							// so layoutPitchers can parse it back.
							this._simpleFormation[1][i] = ""+kk;
							this.players[i] = player;
							break;
						}
					}
				}
			}	
			else
				this._simpleFormation = new String[][]{{"OF","OF","SS","3B","2B","P","P","P","OF","C","1B"},{"empty","empty","empty","empty","empty","empty","empty","empty","empty","empty","empty"}};
			
			for(int i = 0 ; i < rects.length ; i++)
			{
				// For slot 0 (centre type, 93 by 53 dp at (30,60)) at ratio 1.5 this gives (45,90)
				// to (184,169) pixels, the fractions being truncated.
				if(i != 5 && i != 6 && i != 7)
					rects[i] = new Rect((int)(_simpleFormation_x[i]*ratio),(int)(_simpleFormation_y[i]*ratio),(int)((_simpleFormation_x[i]+(getBgSize(i)).x)*ratio),(int)((_simpleFormation_y[i]+(getBgSize(i)).y)*ratio));
				else
					rects[i] = new Rect((int)((_simpleFormation_x[7]+40)*ratio),(int)(_simpleFormation_y[7]*ratio),(int)((_simpleFormation_x[7]+(getBgSize(7)).x)*ratio),(int)((_simpleFormation_y[7]+(getBgSize(7)).y)*ratio));
			}
				
		}	
		// Set even without a team, so onDraw then switches to layoutPitchers until the team's
		// player list changes.
		toRefresh = true;
	}
		
	/**
	 * Draws one row per team player and records each row's touch rectangle in listRowRects, indexed like
	 * players.
	 */
	private void layoutList(){
		// Row tops come from ((i + 1) * 37 + 14) dp, so row 0 starts at 51 dp and row 1 at 88 dp;
		// at ratio 2 that is 102 and 176 pixels.
		int list_top = 14;
		int list_height_interval = 37;
		float left = 18*ratio;
		float top = 0;
		float cell_size_inc = 22*ratio;
		float right = 280*ratio;
		float btm_inc = 37*ratio;
		if(_team != null){
			this.players = new Player[playersNum];
			this.player = new Player();
			ArrayList<Player> Allplayers = _team.players;
			this.listRowRects = new Rect[Allplayers.size()];
			
			for(int i = 0 ; i < Allplayers.size() ; i++ )
				{
					top = (((i)+1)*list_height_interval+list_top)*ratio;
					// The first row always gets the top image, so a single-player team shows only
					// that piece and no bottom piece.
					if(i == 0){
						_canvas.drawBitmap(_list_top, left,top, null);
					}
					else {
							if(i == Allplayers.size()-1)
								_canvas.drawBitmap(_list_bottom, left,top, null);
							else
								_canvas.drawBitmap(_list_cell_player, left,top, null);
						}
					player = Allplayers.get(i);
					this.players[i] = player;
					String name = player.getInfo().getValue("lastName");	
					String pos = player.getInfo().getValue("position");
					String pos1;
					// The P1B, P2B and P3B codes are shown as 1B, 2B and 3B; any other code is
					// shown unchanged.
					if(pos.equals("P1B"))
						pos1 = "1B";
					else
						if(pos.equals("P2B"))
							pos1 = "2B";
						else
							if(pos.equals("P3B"))
								pos1 = "3B";
							else
								pos1 = pos;
					String TeamName = player.getInfo().getValue("teamShortName");	
					
					// Names longer than 10 characters are cut to their first 10 characters to fit
					// before the position column.
					if(name.length() > 10)
						name = name.substring(0, 10);
					_canvas.drawText(name,(left + 10*ratio),(top+cell_size_inc),pName);
					_canvas.drawText(pos1,(left + 120*ratio),(top+cell_size_inc),pPos);
					_canvas.drawText(TeamName,(left + 175*ratio),(top+cell_size_inc),pPos);
					// A bye takes precedence over points; otherwise points appear only when
					// shouldShowPoints is "true", and "(-)" is shown instead.
					if(player.getInfo().getValue("isInByeStatus").equals("true"))
					{
						_canvas.drawText("bye",(left + 240*ratio),(top+cell_size_inc),pPos);
					}
					else {
						if(player.getInfo().getValue("shouldShowPoints").equals("true")){
								_canvas.drawText(player.getInfo().getValue("points"),(left + 240*ratio),(top+cell_size_inc),pPos);
							}
							else
								_canvas.drawText("(-)",(left + 240*ratio),(top+cell_size_inc),pPos);	
					}
						
					// Each row's touch area spans 18 dp to 298 dp across and 37 dp down, the same
					// step as the row spacing, so rows touch without overlapping.
					this.listRowRects[i] =  new Rect((int)(left),(int)top,(int)(right+left),(int)( top + btm_inc ));
				}
		}	
	}
	
	/**
	 * Recomputes the slot assignment on every call: each player in list order takes the first free
	 * slot whose code equals its position, and a second pass draws placeholders in every slot left
	 * free. Players and the occupancy marks are rebuilt from scratch each time.
	 */
	public void layoutPlayers(){
		if(_team != null)
		{
			this.players = new Player[playersNum];
			positionsOccupied = new boolean[]{false,false,false,false,false,false,false,false,false,false,false};
			ArrayList<Player> Allplayers = _team.players;
			int kk;
			int j;
			for(kk = 0 ; kk < Allplayers.size() ; kk++ ){
				
				player = Allplayers.get(kk);
				for(j = 0 ; j < playersNum ; j++ ){
					if(player.getInfo().getValue("position").equals(this._simpleFormation[0][j]) && !positionsOccupied[j]){
						this.players[j] = player;
						positionsOccupied[j] = true;
						break;
					}
				}
				// A player with no free matching slot is left off the field, as setPositions does.
				if(j < playersNum)
					drawPlayer(j,player,_simpleFormation_x[j],_simpleFormation_y[j],false,(getBgSize(j)));
			}
			for(int i = 0 ; i < playersNum ; i++)
				{
					if(!positionsOccupied[i]){
						drawPlayer(i,null,_simpleFormation_x[i],_simpleFormation_y[i],false,(getBgSize(i)));
					}
						
				}
			Bitmap bm = BitmapFactory.decodeResource(getResources(), R.drawable.toggle_btn);
			_canvas.drawBitmap(bm, null , rotatePitchers, null);
		}
	}
	
	/**
	 * Maps a slot index to its background size in dp through its type in thumbTypeIndex; an
	 * unknown type falls back to the centre size.
	 */
	private Point getBgSize(int index){
		switch (thumbTypeIndex[index]) {
		case kCenter:
			return bg_size_center;
		case kLeft:
			return bg_size_left;
		case kPitcher:
			return bg_size_pitcher;
		case kRight:
			return bg_size_right;
		case kRightUp:
			return bg_size_right_up;
		default:
			return bg_size_center;
		}
	 }
	
	
	/**
	 * Rect stays in dp and is scaled wherever it is used, while scaledRect and helmet are already
	 * in pixels; the background is chosen from the slot's type, then either the player's details
	 * or an empty placeholder are drawn over it.
	 */
	private void drawPlayer(int formIndex , Player player , int _x ,int _y , boolean showAlert , Point bg_size)
	{
		Rect rect = new Rect(_x,_y,_x + bg_size.x,_y + bg_size.y);
		int vertical_offset = 6;
		int horizontal_offset = 6;
		Rect scaledRect = new Rect((int) (_x*ratio),(int) (_y*ratio),(int) ((_x + bg_size.x)*ratio),(int) ((_y + bg_size.y)*ratio));
		// By default the 26 dp photo square is inset 6 dp from the background's top-left corner.
		Rect helmet = new Rect((int) ((rect.left+horizontal_offset)*ratio),(int) ((rect.top+vertical_offset)*ratio),(int) ((rect.left+horizontal_offset+photo_size.x)*ratio),(int) ((rect.top+vertical_offset+photo_size.y)*ratio));
		switch (this.thumbTypeIndex[formIndex]) {
		case kCenter:
			_player_bg = BitmapFactory.decodeResource(this.getResources(), R.drawable.playerbg_center);
			break;
		case kLeft:
			_player_bg = BitmapFactory.decodeResource(this.getResources(), R.drawable.playerbg_left);
			// The left-facing background moves the photo 27 dp in and 2 dp down, and zeroing
			// horizontal_offset keeps the name and position text below from being pulled left.
			helmet = new Rect((int) ((rect.left+horizontal_offset*4.5)*ratio),(int) ((rect.top+vertical_offset+2)*ratio),(int) ((rect.left+horizontal_offset*4.5+photo_size.x)*ratio),(int) ((rect.top+vertical_offset+photo_size.y)*ratio));
			horizontal_offset = 0;
			break;	
		case kPitcher:
			_player_bg = BitmapFactory.decodeResource(this.getResources(), R.drawable.playerbg_pitcher);
			// Pitcher backgrounds place the photo 30 dp from the left edge.
			helmet = new Rect((int) ((rect.left+30)*ratio),(int) ((rect.top+vertical_offset+2)*ratio),(int) ((rect.left+30+photo_size.x)*ratio),(int) ((rect.top+vertical_offset+photo_size.y)*ratio));
			break;	
		case kRight:
			_player_bg = BitmapFactory.decodeResource(this.getResources(), R.drawable.playerbg_right);
			
			break;	
		case kRightUp:
			_player_bg = BitmapFactory.decodeResource(this.getResources(), R.drawable.playerbg_right_up);
			break;
		default:
			break;
		}
		
		_canvas.drawBitmap(_player_bg, null, scaledRect, null);
	
		if(player != null){
			String name = player.getInfo().getValue("lastName");	
			String pos = player.getInfo().getValue("position");
			String pos1;
			if(pos.equals("P1B"))
				pos1 = "1B";
			else
				if(pos.equals("P2B"))
					pos1 = "2B";
				else
					if(pos.equals("P3B"))
						pos1 = "3B";
					else
						pos1 = pos;
			
			// Names over 7 characters become their first four letters plus an ellipsis, so
			// "Martinez" is shown as "Mart...".
			if(name.length() > 7)
				name = name.substring(0, 4) + "...";
			if(this.thumbTypeIndex[formIndex] == kRightUp)
			{
				_canvas.drawText(name,(rect.centerX()-12)*ratio,(rect.centerY()-2)*ratio,pName);
				_canvas.drawText(pos1,(rect.centerX()-4)*ratio,(rect.centerY()+10)*ratio,pPos);
			}else if(this.thumbTypeIndex[formIndex] == kPitcher){
				// Slots 5 and 6 centre the text on the photo position, while slot 7 shifts it by
				// 25 and 35 pixels, amounts that are not scaled by density.
				if(formIndex == 5 || formIndex == 6)
				{
					_canvas.drawText(name,helmet.centerX(),(rect.centerY()-6)*ratio,pName);
					_canvas.drawText(pos1,helmet.centerX(),(rect.centerY()+6)*ratio,pPos);
				}else{
				_canvas.drawText(name,helmet.centerX()+25,(rect.centerY()-6)*ratio,pName);
				_canvas.drawText(pos1,helmet.centerX()+35,(rect.centerY()+6)*ratio,pPos);
				}
			}else
			{
			_canvas.drawText(name,(rect.centerX()-horizontal_offset-4)*ratio,(rect.centerY()-vertical_offset)*ratio,pName);
			_canvas.drawText(pos1,(rect.centerX()-horizontal_offset+6)*ratio,(rect.centerY()+vertical_offset)*ratio,pPos);
			}
			
			String helmetUrl = player.getInfo().getValue("teamHelmetUrl");
			// The helmet URL is lowercased before loading; a missing URL or a null result simply
			// draws no photo.
			Bitmap bm = helmetUrl == null ? null : RunsApp.loadImage(helmetUrl.toLowerCase());
			if(bm != null)
				if(formIndex != 5 && formIndex != 6)
					_canvas.drawBitmap(bm, null, helmet, null);
			Paint currTextPaint = pointsWhite;
			// The right-up background places the points tag 40 dp from its right edge and slightly
			// higher; the other types use 30 dp.
			if (this.thumbTypeIndex[formIndex] == kRightUp) {
				if(player.getInfo().getValue("didTeamFinishedPlaying").equals("true"))
				{
					currTextPaint = pointsWhite;
					// This changes the shared pointsWhite paint itself, which stays correct only
					// because setupPaints recreates it on every draw.
					currTextPaint.setTextSize(10*ratio);
					_canvas.drawBitmap(_player_num_tag , (rect.right-40)*ratio, (rect.top-vertical_offset-6)*ratio, null);
				}
				else
				{
					currTextPaint = pPlain;
					_canvas.drawBitmap(_player_num_tag2 , (rect.right-40)*ratio, (rect.top-vertical_offset-6)*ratio, null);
				}
				
				if(player.getInfo().getValue("shouldShowPoints").equals("true")){
					_canvas.drawText(player.getInfo().getValue("points"),(rect.right-21)*ratio,(rect.top+vertical_offset-4)*ratio,currTextPaint);
				}
				else
					_canvas.drawText("(-)",(rect.right-20)*ratio,(rect.top+vertical_offset-4)*ratio,currTextPaint);
				
				// A bye covers the points by redrawing the second tag and writing "bye" over it.
				if(player.getInfo().getValue("isInByeStatus").equals("true"))
				{
					_canvas.drawBitmap(_player_num_tag2 , (rect.right-40)*ratio, (rect.top-vertical_offset-6)*ratio, null);
					_canvas.drawText("bye",(rect.right-21)*ratio,(rect.top+vertical_offset-4)*ratio,pPlain);
				}
			} else {
				if(player.getInfo().getValue("didTeamFinishedPlaying").equals("true"))
				{
					currTextPaint = pointsWhite;
					currTextPaint.setTextSize(10*ratio);
					_canvas.drawBitmap(_player_num_tag , (rect.right-30)*ratio, (rect.top-vertical_offset-4)*ratio, null);
				}
				else
				{
					currTextPaint = pPlain;
					_canvas.drawBitmap(_player_num_tag2 , (rect.right-30)*ratio, (rect.top-vertical_offset-4)*ratio, null);
				}
				
				if(player.getInfo().getValue("shouldShowPoints").equals("true")){
					_canvas.drawText(player.getInfo().getValue("points"),(rect.right-11)*ratio,(rect.top+vertical_offset-2)*ratio,currTextPaint);
				}
				else
					_canvas.drawText("(-)",(rect.right-10)*ratio,(rect.top+vertical_offset-2)*ratio,currTextPaint);
				
				if(player.getInfo().getValue("isInByeStatus").equals("true"))
				{
					_canvas.drawBitmap(_player_num_tag2 , (rect.right-30)*ratio, (rect.top-vertical_offset-4)*ratio, null);
					_canvas.drawText("bye",(rect.right-11)*ratio,(rect.top+vertical_offset-2)*ratio,pPlain);
				}
			}
			// The captain icon is drawn overlapping the lower-left corner of the photo.
			if(player.getInfo().getValue("isStar").equals("true"))
				_canvas.drawBitmap(_captain_icon , helmet.left-11*ratio, helmet.bottom-10*ratio, null);
			
			
		}
		else 
		{
			
			// An empty slot shows the add icon in the photo square and the slot's position code as
			// its label.
			_canvas.drawBitmap(this._player_add, null, helmet, null);
			String pos = this._simpleFormation[0][formIndex];
						
			String pos1 = pos;
			if(this.thumbTypeIndex[formIndex] == kRightUp)
			{
				_canvas.drawText(pos1,(rect.centerX()-14)*ratio,(rect.centerY()+6)*ratio,pName);
			}else{
			_canvas.drawText(pos1,(rect.centerX()-horizontal_offset)*ratio,(rect.centerY()-vertical_offset)*ratio,pName);
			}
			
		}
		
	}
	
}

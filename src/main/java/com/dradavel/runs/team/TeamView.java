/*
 * Draws a fantasy baseball lineup of 11 slots on a pitch background and turns taps on those slots
 * into callbacks to the hosting TeamsActivity. setTeam resets the slot table, fills it from the
 * team's players with setPositions, and builds the touch rectangles. onDraw then has layoutPlayers
 * paint each slot through drawPlayer, plus a toggle button over the three pitcher slots.
 * onTouchEvent acts on a press and release that both land in the same area: it either rotates the
 * pitchers or reports the tapped slot. The slot table, player list and canvas are shared fields,
 * so drawing and touch handling depend on setTeam having run first.
 */
package com.dradavel.runs.team;

import android.app.Activity;
import android.content.Context;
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
import com.dradavel.runs.entities.FantasyTeam;
import com.dradavel.runs.entities.Player;

import java.util.ArrayList;

public class TeamView extends View{
	/**
	 * Used only to load helmet images by name in drawPlayer.
	 */
	private RunsApplication RunsApp;
	
	/**
	 * Screen density; every layout coordinate below is in unscaled units and is multiplied by this
	 * to get pixels.
	 */
	private final float					ratio;
	private TeamsActivity 				_callBack;
	public boolean						toRefresh;
	/**
	 * Starts true; while it stays true onDraw draws nothing at all.
	 */
	public boolean						isLoadingTeam;
	
	/**
	 * Set in onDraw so that layoutPlayers and drawPlayer can draw; calling them outside a draw
	 * pass would use a stale or null canvas.
	 */
	private Canvas						_canvas;
	private Bitmap 		 				_player_bg;
	private Bitmap						_pitch_bg;
	private Bitmap						_captain_icon;
	private Bitmap						_player_add;
	/**
	 * Pixel hit areas, one per slot, filled by setPositions; touches before setTeam would find
	 * null entries.
	 */
	private Rect[]						rects;
	private Paint 						p;
	private Paint 						pBig;
	private Paint 						pPlain;
	private Paint 						pName;
	private Paint 						pPos;
	private Paint						pointsWhite;
	
	private final int 	kCenter = R.drawable.playerbg_center;
	private final int	kLeft = R.drawable.playerbg_left;
	private final int	kPitcher = R.drawable.playerbg_pitcher;
	private final int 	kRight = R.drawable.playerbg_right;
	private final int	kRightUp = R.drawable.playerbg_right_up;
	private final int 	kRotatePitchers = R.drawable.toggle_btn;
	private final int   dy = 53;
	private final int	playersNum = 11;
	
	/**
	 * Background style for each slot, in the same order as the position labels in _simpleFormation
	 * row 0.
	 */
	private final int[] thumbTypeIndex =  { kCenter, 
											kRight,
											kCenter,
											kLeft,
											kLeft,
											kPitcher,
											kPitcher,
											kPitcher,
											kRightUp,
											kLeft,
											kLeft};
	
	/**
	 * Unscaled top-left x for each slot; slots 5 to 7 (the three pitchers) share x 54 and are
	 * stacked by their y values below.
	 */
	private final int[] _simpleFormation_x   = { 30,
												 192,
												 95,
												 -6,
												 155,
												 54,
												 54,
												 54,
												 215,
												 -6,
												 159};
	
	private final int [] _simpleFormation_y  = { 7,
												 53,
												 136,
												 192,
												 187,
												 247,
												 265,
												 284,
												 255,
												 347,
												 345};
	
	/**
	 * Unscaled width and height of each background style, chosen per slot by getBgSize.
	 */
	private final Point bg_size_center			= new Point(  93, 53 );
	private final Point bg_size_left			= new Point( 116, 53 );
	private final Point bg_size_pitcher			= new Point( 123, 48 );
	private final Point bg_size_right			= new Point(  97, 53 );
	private final Point bg_size_right_up		= new Point( 102, 38 );
	private final Point photo_size				= new Point( 26, 26 );
	private final Rect rotatePitchers;
	
	/**
	 * Row 0 holds the position label of each slot; row 1 holds "empty" or the slot occupant's
	 * index into Allplayers, stored as a string.
	 */
	private String[][]	_simpleFormation;
	
	private ArrayList<Player> Allplayers;
	public FantasyTeam	_team;
	public Player player;

	
	public TeamView(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		// The cast requires the view to be inflated with an Activity context whose application is
		// a RunsApplication.
		RunsApp = (RunsApplication)((Activity)context).getApplication();
		this.ratio = getContext().getResources().getDisplayMetrics().density;
		toRefresh = true;
		isLoadingTeam = true;
		_canvas = null;

		rects = new Rect[playersNum];
		
		_captain_icon = BitmapFactory.decodeResource(this.getResources(), R.drawable.captain_icon);
		_player_add = BitmapFactory.decodeResource(this.getResources(), R.drawable.player_add);
		_pitch_bg = BitmapFactory.decodeResource(this.getResources(), R.drawable.field_short);
		// Covers the stacked pitcher column from slot 5's corner to slot 7 plus 29 by 37 units: x
		// 54 to 83 and y 247 to 321, which with ratio 2 gives (108,494) to (166,642).
		rotatePitchers = new Rect( (int)(_simpleFormation_x[5]*ratio), (int)(_simpleFormation_y[5]*ratio), (int)((_simpleFormation_x[7]+29)*ratio), (int)((_simpleFormation_y[7]+37)*ratio));
		_simpleFormation = new String[][]{
				{"OF","OF","SS","3B","2B","P","P","P","OF","C","1B"},
				{"empty","empty","empty","empty","empty","empty","empty","empty","empty","empty","empty"}
				};
		
		setPaints();
		
	}
	
	public void setPaints(){
		p = new Paint(Paint.ANTI_ALIAS_FLAG);
		p.setColor(Color.BLACK);
		p.setTypeface(Typeface.create(Typeface.defaultFromStyle(Typeface.BOLD), Typeface.BOLD));
		p.setTextAlign(Paint.Align.CENTER);
		p.setTextSize(11 *ratio);
		
		pBig = new Paint(Paint.ANTI_ALIAS_FLAG);
		pBig.setColor(Color.BLACK);
		pBig.setTypeface(Typeface.create(Typeface.defaultFromStyle(Typeface.BOLD), Typeface.BOLD));
		pBig.setTextAlign(Paint.Align.CENTER);
		pBig.setTextSize(13 *ratio);
		
		pPlain = new Paint(Paint.ANTI_ALIAS_FLAG);
		pPlain.setColor(Color.BLACK);
		pPlain.setTypeface(Typeface.create(Typeface.defaultFromStyle(Typeface.NORMAL), Typeface.NORMAL));
		pPlain.setTextAlign(Paint.Align.CENTER);
		pPlain.setTextSize(11 *ratio);
		
		pointsWhite = new Paint(Paint.ANTI_ALIAS_FLAG);
		pointsWhite.setColor(Color.WHITE);
		pointsWhite.setTypeface(Typeface.create(Typeface.defaultFromStyle(Typeface.BOLD), Typeface.BOLD));
		pointsWhite.setTextAlign(Paint.Align.CENTER);
		pointsWhite.setTextSize(11 *ratio);
		
		pName = new Paint(Paint.ANTI_ALIAS_FLAG);
		pName.setColor(Color.BLACK);
		pName.setTypeface(Typeface.create(Typeface.defaultFromStyle(Typeface.BOLD), Typeface.BOLD));
		pName.setTextAlign(Paint.Align.LEFT);
		pName.setTextSize(12 *ratio);
		
		pPos = new Paint(Paint.ANTI_ALIAS_FLAG);
		pPos.setColor(Color.GRAY);
		pPos.setTypeface(Typeface.create(Typeface.defaultFromStyle(Typeface.BOLD), Typeface.BOLD));
		pPos.setTextAlign(Paint.Align.CENTER);
		pPos.setTextSize(12*ratio);
	}
	
	
	public void setCallBack(TeamsActivity callBack)
	{
		_callBack = callBack; 
	}
	
	/**
	 * Replaces the team with a new FantasyTeam and clears every slot and the player list; it
	 * neither rebuilds rects nor calls invalidate.
	 */
	public void RemPlayer() {
		_team = new FantasyTeam();
		_simpleFormation = new String[][]{
				{"OF","OF","SS","3B","2B","P","P","P","OF","C","1B"},
				{"empty","empty","empty","empty","empty","empty","empty","empty","empty","empty","empty"}
				};
		Allplayers = new ArrayList<Player>();
	}
	
	public void setTeam(FantasyTeam team){
		_team = new FantasyTeam();
		_team = team;
		// The slot table is reset before setPositions, so assignments from the previous team never
		// carry over.
		_simpleFormation = new String[][]{
				{"OF","OF","SS","3B","2B","P","P","P","OF","C","1B"},
				{"empty","empty","empty","empty","empty","empty","empty","empty","empty","empty","empty"}
				};
		setPositions();
	}
	
	/**
	 * Fills slots greedily in player order: each player takes the first empty slot whose label
	 * equals its position. For example, three players with "P" fill slots 5, 6 and 7, a fourth "P"
	 * gets no slot, and a position with no matching label is never placed.
	 */
	private void setPositions() {
		Allplayers = _team.players;
		if(Allplayers.size() != 0){
			for(int kk = 0; kk < Allplayers.size(); kk++){
				for(int i = 0; i < _simpleFormation[0].length; i++){
					player = Allplayers.get(kk);
					String pos = player.getInfo().getValue("position");
					if(_simpleFormation[0][i].equals(pos)){
						if(_simpleFormation[1][i].equals("empty")){
							_simpleFormation[1][i] = kk+"" ;
							break;
						}
					}
				}
			}
		} else {
			_simpleFormation = new String[][]{
					{"OF","OF","SS","3B","2B","P","P","P","OF","C","1B"},
					{"empty","empty","empty","empty","empty","empty","empty","empty","empty","empty","empty"}
					};
		}
		// Rects use the same scaled geometry as drawing, so raw touch pixels can be compared with
		// them directly.
		for (int i=0;i<rects.length;i++) {
			if ((i!=5) && (i!=6) && (i!=7)) {
				 rects[i] = new Rect( (int)(_simpleFormation_x[i]*ratio),
						 			  (int)(_simpleFormation_y[i]*ratio),
						 			  (int)( (_simpleFormation_x[i]+getBgSize(i).x)*ratio ),
						 			  (int)( (_simpleFormation_y[i]+getBgSize(i).y)*ratio ));
			} else {
				 // The three pitcher slots share one rect, placed right of the toggle on slot 7's
				 // row: x 94 to 177 and y 284 to 332 in unscaled units.
				 rects[i] = new Rect( (int)((_simpleFormation_x[7]+40)*ratio),
						 			  (int)(_simpleFormation_y[7]*ratio),
						 			  (int)( (_simpleFormation_x[7]+getBgSize(7).x)*ratio ),
						 			  (int)( (_simpleFormation_y[7]+getBgSize(7).y)*ratio )) ;
			}
		}
	}

	@Override 
    public void onDraw(Canvas canvas) { 
		_canvas = canvas;
		if (!isLoadingTeam) {
			 canvas.drawBitmap(_pitch_bg, 6*ratio, 0, null);
			 if (_team != null) {
	    		 layoutPlayers();
			 }
		}
		
	}		
	
	public void layoutPlayers() {
		if (_team != null) {
			// A slot whose stored index is not below Allplayers.size() is drawn as empty, as is an
			// "empty" slot.
			for (int i=0;i < _simpleFormation[0].length;i++) {
				if (_simpleFormation[1][i].equals("empty")) {
					drawPlayer(i,null,_simpleFormation_x[i],_simpleFormation_y[i],false,getBgSize(i));
				} else {
					int playerIndex = Integer.parseInt(_simpleFormation[1][i]);
					if (playerIndex < Allplayers.size()){
						drawPlayer(i,Allplayers.get(playerIndex),_simpleFormation_x[i],_simpleFormation_y[i],false,getBgSize(i));
					} else {
						drawPlayer(i,null,_simpleFormation_x[i],_simpleFormation_y[i],false,getBgSize(i));
					}
				}
			}
			// Drawn after the slots so that the toggle sits on top of the pitcher column.
			Bitmap bm = BitmapFactory.decodeResource(this.getResources(), R.drawable.toggle_btn);
			_canvas.drawBitmap(bm, null, rotatePitchers , null);
		}
	}
	
	/**
	 * Maps a slot to its background size through its style; for example slot 1 is kRight, giving
	 * 97 by 53.
	 */
	private Point getBgSize(int index) {
		Point bg_size;
		switch(thumbTypeIndex[index]) {
			case kCenter:
				bg_size = bg_size_center;
				break;
			case kLeft:
				bg_size = bg_size_left;
				break;
			case kPitcher:
				bg_size = bg_size_pitcher;
				break;
			case kRight:
				bg_size = bg_size_right;
				break;
			case kRightUp:
				bg_size = bg_size_right_up;
				break;
			default:
				bg_size = bg_size_center;
		}
		return bg_size;
	}
	

	/**
	 * _x and _y are unscaled; rect stays unscaled for text placement, ratioRect is the scaled
	 * background, and hlmRect is where the helmet or add icon goes.
	 */
	private void drawPlayer(int formIndex,Player player, int _x, int _y, boolean showAlert,Point bg_size) {
		Rect rect = new Rect(_x,_y,_x+bg_size.x,_y+bg_size.y);
		int xoffset = 6;
		int yoffset = 6;
		final Rect ratioRect = new Rect((int)(_x*ratio),(int)(_y*ratio),(int)((_x+bg_size.x)*ratio),(int)((_y+bg_size.y)*ratio));
		// By default the 26 by 26 photo sits 6 units in from the slot's top-left corner.
		Rect hlmRect = new Rect( (int)((rect.left+xoffset)*ratio),(int)((rect.top+yoffset)*ratio),(int)((rect.left+xoffset+photo_size.x)*ratio),(int)((rect.top+yoffset+photo_size.y)*ratio) );
		switch (thumbTypeIndex[formIndex]) {
			case kCenter:
				_player_bg = BitmapFactory.decodeResource(this.getResources(), R.drawable.playerbg_center);
				break;
			case kLeft:
				_player_bg = BitmapFactory.decodeResource(this.getResources(), R.drawable.playerbg_left);
				// Left-style slots move the photo 27 units right (6 times 4.5), and zeroing
				// xoffset shifts the name and position text to the right to match.
				hlmRect =   new Rect((int)((rect.left+xoffset*4.5)*ratio),
						               (int)((rect.top+yoffset+2)*ratio),
						               (int)((rect.left+xoffset*4.5+photo_size.x)*ratio),
						               (int)((rect.top+yoffset+photo_size.y)*ratio));
				xoffset = 0;
				break;
			case kPitcher:
				_player_bg = BitmapFactory.decodeResource(this.getResources(), R.drawable.playerbg_pitcher);
				// Pitcher slots place the photo 30 units from the left edge.
				hlmRect =   new Rect((int)((rect.left+30)*ratio),
		               (int)((rect.top+yoffset+2)*ratio),
		               (int)((rect.left+30+photo_size.x)*ratio),
		               (int)((rect.top+yoffset+photo_size.y)*ratio));
				break;
			case kRight:
				_player_bg = BitmapFactory.decodeResource(this.getResources(), R.drawable.playerbg_right);
				break;
			case kRightUp:
				_player_bg = BitmapFactory.decodeResource(this.getResources(), R.drawable.playerbg_right_up);
				break;
		}
		_canvas.drawBitmap(_player_bg, null, ratioRect , null);
		
		
		if (player != null) {
			String name = player.getInfo().getValue("lastName");
			String pos  = player.getInfo().getValue("position");
			//shorten the position labels
			
				if (pos.equals("P1B")) {
					pos = "1B";
				} else if (pos.equals("P2B")) {
					pos = "2B";
				} else if (pos.equals("P3B")) {
					pos = "3B";
				} 

			// Names longer than six characters keep four letters plus an ellipsis, so "Martinez"
			// becomes "Mart...".
			if (name.length() >6) {
					name = name.substring(0,4) + "...";
			}
			if (thumbTypeIndex[formIndex] == kRightUp) {
				_canvas.drawText(name, (rect.centerX()-12)*ratio, (rect.centerY()-2)*ratio, pName);	
				_canvas.drawText(pos, (rect.centerX()-4)*ratio, (rect.centerY()+10)*ratio, pPos);	
			} else if(thumbTypeIndex[formIndex] == kPitcher) {
				// The 25 and 35 are added to hlmRect's center, which is already in pixels, so
				// these gaps do not scale with density.
				_canvas.drawText(name, (hlmRect.centerX()+25), (rect.centerY()-6)*ratio, pName);	
				_canvas.drawText(pos, (hlmRect.centerX()+35), (rect.centerY()+6)*ratio, pPos);	
			}else {
			_canvas.drawText(name, (rect.centerX()-xoffset-4)*ratio, (rect.centerY()-yoffset)*ratio, pName);	
			_canvas.drawText(pos, (rect.centerX()-xoffset+6)*ratio, (rect.centerY()+yoffset)*ratio, pPos);	
			}
		
			String helmetUrl = player.getInfo().getValue("teamHelmetUrl");
			// When the player has a helmet URL, it is lowercased and used as the image name;
			// otherwise a fixed image name is drawn.
			if (helmetUrl != null) {
				Bitmap bm = RunsApp.loadImage("hlm-ari.png");
				bm = RunsApp.loadImage(helmetUrl.toLowerCase());
				_canvas.drawBitmap(bm, null, hlmRect, null);
			} else {
				Bitmap bm = RunsApp.loadImage("hlm-ari.png");
				_canvas.drawBitmap(bm, null, hlmRect, null);
			}

			// The isStar value must be present; "true" puts the captain icon just left of and
			// below the helmet's bottom-left corner.
			if(player.getInfo().getValue("isStar").equals("true")){
				_canvas.drawBitmap(_captain_icon, hlmRect.left-(11*ratio), hlmRect.bottom-(10*ratio), null);
			}
		} else {
			// An unfilled slot shows the add icon and its position label in the name paint.
			_canvas.drawBitmap(_player_add, null, hlmRect, null);
			String pos  = _simpleFormation[0][formIndex];
			//shorten the position labels
				if (pos.equals("P1B")) {
					pos = "1B";
				} else if (pos.equals("P2B")) {
					pos = "2B";
				} else if (pos.equals("P3B")) {
					pos = "3B";
				} 
			if (thumbTypeIndex[formIndex] == kRightUp) {
				_canvas.drawText(pos, (rect.centerX()-14)*ratio, (rect.centerY()+6)*ratio, pName);				
			} else {
				_canvas.drawText(pos, (rect.centerX()-xoffset)*ratio, (rect.centerY()-yoffset)*ratio, pName);				
			}
		}

	}
	

	
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Event coordinates are pixels, matching the scaled rects and rotatePitchers.
        int _x = (int) event.getX();
        int _y = (int) event.getY();
        if (_team != null) {
	        // The press position is remembered, and on release an action happens only when both
	        // the press and the release fall inside the same area.
	        if (event.getAction() == MotionEvent.ACTION_DOWN) {
	        	_downX  = _x;
	        	_downY  = _y;
	        } else if (event.getAction() == MotionEvent.ACTION_UP){
	            if ((_x > rotatePitchers.left) && (_x < rotatePitchers.right) && (_y > rotatePitchers.top) && (_y < rotatePitchers.bottom)) {
	            	// rotate the three pitcher slots
	            	if ((_downX > rotatePitchers.left) && (_downX < rotatePitchers.right) && (_downY > rotatePitchers.top) && (_downY < rotatePitchers.bottom)) {
	            
		            	// Rotates the occupants so that slot 5 takes slot 7's, slot 7 takes slot
		            	// 6's and slot 6 takes slot 5's; for example (a,b,c) becomes (c,a,b).
		            	String slot5Entry = _simpleFormation[1][5];
		            	_simpleFormation[1][5] = _simpleFormation[1][7];
		            	_simpleFormation[1][7] = _simpleFormation[1][6];
		            	_simpleFormation[1][6] = slot5Entry;
		            	invalidate();
	            	}
	            	return true;
	            } else {
		            for(int i=0; i<rects.length;i++)
		            {
		            	 // Slots 6 and 7 are skipped because their rects are identical to slot
		            	 // 5's, so the shared pitcher area is tested once.
		            	 if( (i!=6) && (i != 7) ) {   
		            		 final Rect r = rects[(i)];
			            	 if ((_x > r.left) && (_x < r.right) && (_y > r.top) && (_y < r.bottom)) {
			            		 if ( (_downX > r.left) && (_downX < r.right) && (_downY > r.top) && (_downY < r.bottom)) {
			            			 // A tap on the pitcher area reports slot 7's occupant, with
			            			 // index 7 when that slot is empty.
			            			 if (i==5) {
			            				 if(_simpleFormation[1][7].equals("empty")){
			            					_callBack.touchPlayer(null,_simpleFormation[0][7], 7); 
			            					// After an empty slot is reported, the whole slot
			            					// table is cleared, and it stays empty until setTeam
			            					// runs again.
			            					_simpleFormation = new String[][]{
		        							{"OF","OF","SS","3B","2B","P","P","P","OF","C","1B"},
		        							{"empty","empty","empty","empty","empty","empty","empty","empty","empty","empty","empty"}
		        							};
			            					
			            				 } else {
			            					 int playerIndex =  Integer.parseInt(_simpleFormation[1][7]);						        
			            					 _callBack.touchPlayer(Allplayers.get(playerIndex),_simpleFormation[0][7] , playerIndex); 
			            				 }
		            				 }else {
						            	if(_simpleFormation[1][(i)].equals("empty")){
					        				_callBack.touchPlayer(null,_simpleFormation[0][i], i); 
					        				_simpleFormation = new String[][]{
					        							{"OF","OF","SS","3B","2B","P","P","P","OF","C","1B"},
					        							{"empty","empty","empty","empty","empty","empty","empty","empty","empty","empty","empty"}
					        							};
					        			} else {
					        				int playerIndex =  Integer.parseInt(_simpleFormation[1][(i)]);
					        				// An index beyond the player list is reported as an
					        				// empty slot, just as layoutPlayers draws it.
					        				if (playerIndex < Allplayers.size()){
						        				_callBack.touchPlayer(Allplayers.get(playerIndex),_simpleFormation[0][(i)] , playerIndex); 
					        				}
					        				else {
					        					_callBack.touchPlayer(null,_simpleFormation[0][i], i); 
						        				_simpleFormation = new String[][]{
							        							{"OF","OF","SS","3B","2B","P","P","P","OF","C","1B"},
							        							{"empty","empty","empty","empty","empty","empty","empty","empty","empty","empty","empty"}
							        							};
					        				}
					        			}
		            			 }
				        	}
			            }
		            }
		            }
	        }
	    }
	}	
        // Every event is consumed, including those that arrive when no team is set.
        return true;
    }

    /**
     * Position of the last ACTION_DOWN, in pixels; both are zero until the first press.
     */
    private  int  _downX;
    private  int  _downY;

}

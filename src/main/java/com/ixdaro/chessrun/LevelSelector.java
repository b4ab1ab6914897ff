/*
 * Shows the levels as pages of 3 by 4 buttons in a paged scroll pane, with each level's star
 * rating read from a progress string. show reads the saved page and the local progress, may
 * replace the progress with a longer cloud copy, credits unconsumed purchases as bonus coins, then
 * builds the pages through getLevelButton. render scrolls to the saved page once, on the first
 * frame. Clicking a playable level saves its page and opens the PowerUps screen for it, and Escape
 * or Back returns to the start screen.
 */
package com.ixdaro.chessrun;

import com.badlogic.gdx.ApplicationAdapter;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.ScreenViewport;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public class LevelSelector extends ApplicationAdapter implements Screen 
{
   /**
    * Holds one character per level, with level n at index n-1. It is built in show before
    * getLevelButton reads it.
    */
   char[] acProgress;
   
   private Stage stage;
   private String progress;
   private String PREFS_NAME = "Prefs";
   private String PROGRESS_NAME = "Progress";
   private String LEVEL_PAGE = "LevelPage";
   /**
    * Stays true until the first frame after show has scrolled to the saved page.
    */
   boolean cbFirstTime=true;
   int nCurrentPage = 1;
   private Table container;
   private Skin skin;
   Drawable iStarFilled;
   Drawable iStarUnfilled;
   Table outer;
   PagedScrollPane scroll;
   
   /**
    * The page to open on, read from preferences under LEVEL_PAGE with a default of 1.
    */
   int cnGotoPage = 1;
   
   private ChessRunGame game;
   
   public LevelSelector(ChessRunGame iGame) 
   {
      game = iGame;
   }
   
   public void showMe()
   {
      game.setScreen(this);
   }
   
   @Override public void dispose () 
   {
      stage.dispose();
      skin.dispose();
   }
   
   public boolean needsGL20 () 
   {
      return false;
   }
   
   public void PlayLevel(int num)
   {
      // The level is loaded into the shared World before the play screen is created from that
      // World.
      World.getWorld().loadLevel(num);
      game.setScreen(new ChessRunScreen(World.getWorld()));
   }
   
   @Override public void render (float delta) 
   {
      Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
      stage.act(Gdx.graphics.getDeltaTime());
      stage.draw();
      
      // The scroll is done once, after the first frame has been acted and drawn, rather than in
      // show.
      if(cbFirstTime == true)
      {
         scroll.scrollToPage(cnGotoPage);
         cbFirstTime = false;
      }

   }

   @Override public void resize (int width, int height) 
   {
      stage.getViewport().update(width, height, true);
      outer.setWidth(width);
      outer.setHeight(height);
      container.setWidth(width);
   }

   @Override public void show () 
   {
      Preferences iPref;
      iPref = Gdx.app.getPreferences(PREFS_NAME);
      cnGotoPage = iPref.getInteger(LEVEL_PAGE,1);
      cbFirstTime = true;
      
      Gdx.gl.glViewport(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
      Gdx.gl.glClearColor(0, 0, 0, 1);
      
      // Each time this screen is shown, any unconsumed purchased coins are added to the world's
      // bonus coins.
      if(game.getActionResolver().getUnconsummed() > 0)
      {
         World.getWorld().addBonusCoins(game.getActionResolver().getUnconsummed());
      }
      
      String sPrefProgress = iPref.getString(PROGRESS_NAME);
      // Pads with spaces up to currentLevel characters. For example, "32" with currentLevel 4
      // becomes "32  ", and since a space has a numeric value of -1, levels 3 and 4 show as
      // locked.
      if(sPrefProgress.length() < World.getWorld().currentLevel)
      {
         sPrefProgress = padRight(sPrefProgress, World.getWorld().currentLevel);
      }
      
      // Use the cloud progress if it covers more levels than the local one.
      IActionResolver iResolver = World.getWorld().game.getActionResolver();
      String sCloudProgress = iResolver.getProgress();
      if(sCloudProgress != null)
      {
         // Only lengths are compared, not star counts, and against the stored local string, not
         // the padded one.
         // When the cloud string wins, it is also saved locally.
         if(sCloudProgress.length() > iPref.getString(PROGRESS_NAME).length())
         {
            sPrefProgress = sCloudProgress;
            
            iPref.putString(PROGRESS_NAME, sPrefProgress);
            iPref.flush();
            
         }
         
      }
      
      
      // The star data comes from whichever progress string won above, whether the padded local one
      // or the cloud one.
      acProgress = sPrefProgress.toCharArray();
      
      stage = new Stage(new ScreenViewport());
      
      skin = new Skin(Gdx.files.internal("data/uiskin.json"));
      skin.add("top", skin.newDrawable("default-round", Color.RED), Drawable.class);

      skin.add("star-filled", new Image(game.assetFactory.getAtlasRegion("images/star.png")).getDrawable(), Drawable.class);
      skin.add("star-unfilled", new Image(game.assetFactory.getAtlasRegion("images/star_inactive.png")).getDrawable(), Drawable.class);
      
      iStarFilled = skin.getDrawable("star-filled");
      iStarUnfilled = skin.getDrawable("star-unfilled");
      
      InputProcessor backProcessor = new InputAdapter() 
      {
         @Override public boolean keyDown(int keycode) 
         {
             if (keycode == Keys.ESCAPE || keycode == Keys.BACK) 
             {
                 game.setScreen(new StartScreen(game));
             }
             return false;
         }
     };
     
     // The stage comes first, so level buttons get each touch before the back-key handler sees any
     // keys.
     final InputMultiplexer multiplexer = new InputMultiplexer(stage,backProcessor);
     Gdx.input.setInputProcessor(multiplexer);
     
      container = new Table();

      outer = new Table();
      outer.setWidth(Gdx.graphics.getWidth());
      outer.setHeight(Gdx.graphics.getWidth());
      
      container.setWidth(Gdx.graphics.getWidth());
      container.setPosition(0, 0);
      
      int nScreenUnit = Gdx.graphics.getWidth()/10;
      
      
      // c numbers the levels from 1 across all pages.
      int c=1;
      int nCount=1;
      scroll = new PagedScrollPane(this);
      scroll.setFlingTime(0.1f);
      scroll.setPageSpacing(25);
      // One page of 3 x 4 level buttons per 12 levels
      for(int p=0; p<=(World.levels.length-1)/12; p++)
      {
         Table table = new Table().pad(10);
         table.defaults().pad(5, 10, 5, 10);
         
         for(int row=0; row<3; row++)
         {
            table.row();
            for(int column=0; column<4; column++)
            {
               if(c <= World.levels.length)
               {
                  table.add(getLevelButton(c)).width(nScreenUnit*2).height(nScreenUnit*2.5f);
                  c++;
               }
               else
               {
                  // The empty cells keep the 3 by 4 grid shape on a partly filled last page.
                  table.add().expand().fill();
               }
            }
         }
         scroll.addPage(table);
         nCount++;
      }
      
      
      
      container.add(scroll);
      outer.add(container);
     
      stage.addActor(outer);
      
      
      Image iImage = new Image(game.assetFactory.getAtlasRegion("images/splash2.png"));
      outer.setBackground(iImage.getDrawable());
   }
   
   
   
   /**
    * Stores nPage as the page that show will return to, saving and flushing it at once.
    */
   public void ScrollPageEvent(int nPage)
   {
      Preferences iPref;
      iPref = Gdx.app.getPreferences(PREFS_NAME);
      iPref.putInteger(LEVEL_PAGE, nPage);
      iPref.flush();
   }
   
   
   public InputListener levelTouchListener = new InputListener()
   {
       @Override public boolean touchDown (InputEvent event, float x, float y, int pointer, int button) 
       {
           // getLevelButton names each button with its level number, so the name parses back to
           // that number.
           int nLevel = Integer.parseInt(event.getListenerActor().getName());
           PlayLevel(nLevel);
           return true;
       }
   };   

   public ClickListener levelClickListener = new ClickListener()
   {
       @Override public void clicked (InputEvent event, float x, float y) 
       {
           int nLevel = Integer.parseInt(event.getListenerActor().getName());
           
           Preferences iPref;
           iPref = Gdx.app.getPreferences(PREFS_NAME);
           
           // Pages are counted from 1: levels 1 to 12 are on page 1 and levels 13 to 24 on page 2.
           // For example, level 13 gives (12/12)+1 = 2.
           int nPage = ((nLevel-1) / 12) + 1;
           iPref.putInteger(LEVEL_PAGE, nPage);
           iPref.flush();
           
           game.setScreen(new PowerUps(game, nLevel));
           
       }
   };
   
   
   public Button getLevelButton(int level)
   {
      Button button = new Button(skin);
      Button.ButtonStyle style = button.getStyle();
      style.down = null;
      style.up = null;
      
      int nScreenUnit = Gdx.graphics.getWidth()/10;
      float fFontScale = Gdx.graphics.getWidth()/500f;
      
      Label label = new Label(Integer.toString(level),skin);
      label.setFontScale(fFontScale);
      label.setAlignment(Align.center);
      label.setWidth(nScreenUnit*2);
      
      // -1 marks a level that has no progress character.
      int stars = -1;
      if(acProgress != null)
      {
         if(acProgress.length >= level)
         {
            // For example, progress "310" gives level 1 three stars and level 2 one star, while
            // level 3 gets none but is still playable. A character whose numeric value is
            // negative, such as a padding space, locks the level.
            stars = Character.getNumericValue(acProgress[level-1]);
         }
      }
      
      Table starTable = new Table();
      starTable.defaults().pad(5);
      starTable.setWidth(nScreenUnit*2);
      starTable.setHeight(nScreenUnit/2);

      if(stars < 0)
      {
         // Level 1 is always playable, even with no progress, but it shows no stars.
         if(level != 1)
         {
            button.stack(new Image(game.assetFactory.getAtlasRegion("level")), new Image(game.assetFactory.getAtlasRegion("lock")), label).expand().fill();
         }
         else
         {
            button.stack(new Image(game.assetFactory.getAtlasRegion("level")), label).expand().fill();
            button.setName(Integer.toString(level));
            button.addListener(levelClickListener);
         }
         // A transparent image keeps the star row the same height for levels that show no stars.
         starTable.add(new Image(game.assetFactory.getAtlasRegion("transparent"))).width(nScreenUnit/2).height(nScreenUnit/2);
      }
      else
      {
         button.stack(new Image(game.assetFactory.getAtlasRegion("level")), label).expand().fill();
         if(stars >= 0)
         {
            for(int star=0; star<3; star++)
            {
               // A star value above 3 still fills only three stars.
               if(stars > star)
               {
                  starTable.add(new Image(iStarFilled)).width(nScreenUnit/2).height(nScreenUnit/2);
               }
               else
               {
                  starTable.add(new Image(iStarUnfilled)).width(nScreenUnit/2).height(nScreenUnit/2);
               }
            }
            
            button.setName(Integer.toString(level));
            button.addListener(levelClickListener);
         }
      }
      button.row();
      button.add(starTable);

      return button;
   }
   
   public static String padRight(String s, int n) {
      // Left-justifies s in a field n characters wide by adding trailing spaces. A string already
      // n characters long or longer is returned without change.
      return String.format("%1$-" + n + "s", s); 
   }   
   
   private String getLocalProgress(String sProgress)
   {
      Preferences iPref;
      iPref = Gdx.app.getPreferences(PREFS_NAME);
      return iPref.getString(PROGRESS_NAME);
   }
   
   /**
    * Disposes of the stage and skin. show creates both again, so the same selector can be shown
    * again after hide.
    */
   @Override public void hide () 
   {
      dispose();
   }

}

/*
 * Shows one help page read from a text file under data/help, laid out as a scrolling column of
 * labels, images and link buttons over a background image. The constructor loads the text, then
 * show builds the stage, fonts, skin and input chain and calls parseHelpText to turn the markup
 * into table rows. Link buttons carry their target file name as the actor name, and
 * ButtonClickListener opens a new HelpScreen for that name. Escape or Back goes from a topic page
 * to the menu page, and from the menu page to the start screen. hide disposes of the stage, skin
 * and both fonts that show created.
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
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.NinePatch;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.ScreenViewport;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;

public class HelpScreen extends ApplicationAdapter implements Screen 
{
	Stage stage;
	BitmapFont font;
	BitmapFont headerfont;
	Skin skin;
	String csHelpFile;
	String sHelpText;
	ChessRunGame game;
	Preferences preferences;
	Table container;
   private Label volumeValue;
	
	public HelpScreen(ChessRunGame iGame, String sHelpFile)
	{
	   game = iGame;
	   csHelpFile = sHelpFile;
	   
	   // The name is used as given in the path, so "menu" loads data/help/menu.txt. readString
	   // reads the whole file here, so a missing file fails when the screen is constructed, not
	   // when it is shown.
	   FileHandle file = Gdx.files.internal("data/help/" + sHelpFile + ".txt");
	   sHelpText = file.readString();
	}
	
	@Override public void render (float delta) 
	{

		// Clears to the black set in show before the stage acts and draws.
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
		stage.act(Gdx.graphics.getDeltaTime());
		stage.draw();
	}

	@Override public void resize (int width, int height) 
	{
		// Passing true recentres the camera so stage coordinates start at the bottom-left, and the
		// root table is then stretched to the new window size.
		stage.getViewport().update(width, height, true);
		container.setWidth(width);
		container.setHeight(height);
		container.setPosition(0, 0);
	}

	@Override public void show () 
	{
		Gdx.gl.glViewport(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
      Gdx.gl.glClearColor(0, 0, 0, 1);
		
		stage = new Stage(new ScreenViewport());
		font = new BitmapFont(Gdx.files.internal("data/helvetica.fnt"), false);
		// Two separate font instances are needed because parseHelpText sets a different scale on
		// each one's data, and a single instance could hold only one scale.
		headerfont = new BitmapFont(Gdx.files.internal("data/helvetica.fnt"), false);
      
      // Back/escape returns to the help menu, or from the help menu to the start screen
        InputProcessor backProcessor = new InputAdapter() 
        {
           @Override public boolean keyDown(int keycode) 
           {
              if (keycode == Keys.ESCAPE || keycode == Keys.BACK) 
              {
                  // The comparison ignores case, so "Menu" or "MENU" also counts as the menu page.
                  if(csHelpFile.toUpperCase().equals("MENU"))
                  {
                     game.setScreen(new StartScreen(game));
                  }
                  else
                  {
                     game.setScreen(new HelpScreen(game,"menu"));
                  }
              }
                  
              // Returning false lets other processors still see the key, and the screen switch has
              // already been made.
              return false;
           }
        };      
		
		// The stage comes first, so UI widgets get each event before the back-key handler does.
		final InputMultiplexer multiplexer = new InputMultiplexer(stage,backProcessor);
		Gdx.input.setInputProcessor(multiplexer);
		
		skin = new Skin(Gdx.files.internal("data/uiskin.json"));
		container = new Table();
		container.setSkin(skin);
		stage.addActor(container);
		
		// The root table is sized from the stage when the screen is shown, and resize sizes it
		// again from the window.
		container.setWidth(stage.getWidth());
		container.setHeight(stage.getWidth());
		container.setPosition(0, 0);
		
		int nScreenUnit = Gdx.graphics.getWidth()/10;
		float fFontScale = Gdx.graphics.getWidth()/500f;
		
      
      Button outerlevelbutton = new Button(skin);
      Button.ButtonStyle outerlevelstyle = outerlevelbutton.getStyle();
      outerlevelstyle.down = null;
      outerlevelstyle.up = null;
      
      Table outer = new Table();
      outer.setWidth(stage.getWidth());
      outer.setHeight(stage.getHeight());
      
      Table inner = new Table();
      inner.setWidth(stage.getWidth());
      inner.setHeight(stage.getHeight());
      
      
      // The inner table is filled before it is wrapped in the scroll pane. The fonts and
      // ButtonClickListener must already exist at this point, because parseHelpText reads them.
      parseHelpText(inner);
      
      Image iImage = new Image(game.assetFactory.getAtlasRegion("images/splash2.png"));
      outer.setBackground(iImage.getDrawable());
      
      // The scroll pane lets help text taller than the window scroll, while the outer table keeps
      // the background fixed behind it.
      ScrollPane iScroll = new ScrollPane(inner);
      outer.add(iScroll).expand().fill();
      
      container.add(outer).expand().fill();
		
	}

	@Override public void hide () 
	{
		// Releases everything show created. show builds all of it again, so the same screen can be
		// shown again after hide.
		stage.dispose();
		skin.dispose();
		font.dispose();
		headerfont.dispose();
	}

   public ClickListener ButtonClickListener = new ClickListener()
   {
       @Override public void clicked (InputEvent event, float x, float y) 
       {
           // The actor name is the file name set in parseHelpText. For example, [Moves:moves]
           // gives a button named "moves" that opens data/help/moves.txt.
           String sFile = event.getListenerActor().getName();
           
           HelpScreen iHelpScreen = new HelpScreen(game,sFile);           
           game.setScreen(iHelpScreen);
           
       }
   };
	
	
	/* Builds the help layout: [text:file] is a button to another help file,
	 * <name> is an image, ~ ends a header line, other text becomes labels.
	 */
	private void parseHelpText(Table iLayoutTable)
	{
	   // iStringBuilder collects the current body text, header text, image name or button caption.
	   // iFileNameStringBuilder holds only the link target written after the colon.
	   StringBuilder iStringBuilder = new StringBuilder();
	   StringBuilder iFileNameStringBuilder = new StringBuilder();
	   
	   Label label;
	   
	   Label.LabelStyle iLabelStyle = new Label.LabelStyle();
	   iLabelStyle.font = font;
	   float fFontScale = Gdx.graphics.getWidth()/750f;
	   // The scale is width/750, for example 1.0 on a screen 750 pixels wide and 1.44 on one 1080
	   // wide, and headers get 1.5 times that. setScale changes the font's data, so it affects
	   // every use of that font.
	   iLabelStyle.font.getData().setScale(fFontScale);
	   
	   Label.LabelStyle iHeaderLabelStyle = new Label.LabelStyle();
      iHeaderLabelStyle.font = headerfont;
      iHeaderLabelStyle.font.getData().setScale(1.5f*fFontScale);
	   
	   TextButton.TextButtonStyle iTextButtonStyle = new TextButton.TextButtonStyle();
	   iTextButtonStyle.font = font;
	   // The 20-pixel borders stay unscaled when the button stretches. Up and down use the same
	   // patch, so a pressed button looks the same as a released one.
	   NinePatch buttonpatch = new NinePatch(game.assetFactory.getAtlasRegion("button"),20,20,20,20);
	   iTextButtonStyle.up = new Image(buttonpatch).getDrawable();
	   iTextButtonStyle.down = new Image(buttonpatch).getDrawable();
	
	   boolean  bInButton = false;
      boolean  bInImage = false;
      boolean  bInFileName = false;
	   
	   int nScreenUnit = Gdx.graphics.getWidth()/10;
	   
	   // A character-by-character state machine. Inside [...] or <...>, characters go to the
	   // button or image buffers; outside them, '[', '<' and '~' first flush any pending text and
	   // then switch mode, and every other character is added to the text. Markers do not nest, so
	   // a '[' or '<' inside a button just becomes part of its caption.
	   for (char c : sHelpText.toCharArray())
	   {
	      
	      if(bInButton == true)
	      {
	         if(c == ']')
	         {
	            TextButton iButton = new TextButton(iStringBuilder.toString(),iTextButtonStyle);
	            iButton.setName(iFileNameStringBuilder.toString());
	            iButton.addListener(ButtonClickListener);
	            iLayoutTable.add(iButton).fill().pad(nScreenUnit/5);
	            iLayoutTable.row();
	            
	            // Both buffers are reset so the next text or link starts empty.
	            iStringBuilder = new StringBuilder();
   	         iFileNameStringBuilder = new StringBuilder();
   	         
   	         bInButton = false;
   	         bInFileName = false;
	         }
	         else
	         {
	            // Each ':' switches to the file name, so in [A:b:c] both colons are dropped and
	            // the name becomes "bc".
	            if(c == ':')
               {
	               bInFileName = true;
               }
	            else
	            {
	               if(bInFileName == true)
	               {
	                  iFileNameStringBuilder.append(c);
	               }
	               else
	               {
	                  iStringBuilder.append(c);
	               }
	            }
	         }
	      }
	      else
	      {
	         if(bInImage == true)
            {
	            if(c == '>')
	            {
	               // The text between < and > names an atlas region. For example, <knight> loads
	               // images/knight.png.
	               Image iImage = new Image(game.assetFactory.getAtlasRegion("images/" + iStringBuilder.toString() + ".png"));
	               iLayoutTable.add(iImage).pad(nScreenUnit/5);
	               iLayoutTable.row();
	               
	               iStringBuilder = new StringBuilder();
                  bInImage = false;
	            }
	            else
	            {
	               iStringBuilder.append(c);
	            }
            }
	         else
	         {
	            
	            if(c == '[')
               {
                  // When there is no pending text, as when two markers follow each other, no label
                  // is added.
                  if(iStringBuilder.toString().length() > 0)
                  {
                     
                     label = new Label(iStringBuilder.toString(),iLabelStyle);
                     label.setWrap(true);
                     
                     iLayoutTable.add(label).expand().fill().pad(nScreenUnit/5);
                     iLayoutTable.row();
                     
                     iStringBuilder = new StringBuilder();
                     
                  }
                  bInButton = true;
               }
	            else
               {
                  
	               if(c == '<')
   	            {
   	               if(iStringBuilder.toString().length() > 0)
                     {
   	                  
                        label = new Label(iStringBuilder.toString(),iLabelStyle);
                        label.setWrap(true);
                        
                        iLayoutTable.add(label).expand().fill().pad(nScreenUnit/5);
                        iLayoutTable.row();
                        
                        iStringBuilder = new StringBuilder();
                     }
                     bInImage = true;
   	            }
	               else
	               {
	                  if(c == '~')
	                  {
	                     // On the menu page, every '~' also adds a "Help" header cell in front of
	                     // the line's own header, and both share one row.
	                     if(csHelpFile.toUpperCase().equals("MENU"))
                        {
                           label = new Label("Help",iHeaderLabelStyle);
                           iLayoutTable.add(label).expandX().fill().pad(nScreenUnit/5);
                        }
   	                  
   	                  if(iStringBuilder.toString().length() > 0)
                        {
   	                  
                           label = new Label(iStringBuilder.toString(),iHeaderLabelStyle);
                           label.setWrap(true);
                           
                           iLayoutTable.add(label).expandX().fill().pad(nScreenUnit/5);
                           
                        }
   	                  iStringBuilder = new StringBuilder();
   	                  iLayoutTable.row();
   	                  
	                  }
	                  else
	                  {
	                     // All other characters, newlines included, stay in the text, so a wrapped
	                     // label keeps the file's line breaks.
	                     iStringBuilder.append(c);
	                  }
	               }
               }
	         }
	      }
	      
	   }
	   
	   // Text after the last marker becomes a final body label. It gets no row() call because
	   // nothing follows it.
	   if(iStringBuilder.length() > 0)
      {
	      label = new Label(iStringBuilder.toString(),iLabelStyle);
	      label.setWrap(true);
	      
	      iLayoutTable.add(label).colspan(2).expand().fill().pad(nScreenUnit/5);
      }
	}

}

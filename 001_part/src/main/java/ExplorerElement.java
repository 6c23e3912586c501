/*
 * Node of the explorer tree: holds one row's text or image, link, style settings and expanded
 * flag, plus its children in insertion order. The constructor reads each setting from the row's
 * own description, then from the applet's default characteristics, then from a fixed default,
 * using parseString on KEY=value pairs split by ';'. m_nAnimationPhase is the row's current
 * visible height, which Explorer moves between 0 and getFullSize. draw paints the row, its
 * highlight frame and an expand triangle into a band of that height.
 */
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.util.Vector;

public class ExplorerElement 
{
	public  String m_Name;
	public  String m_URL;
	public  String m_Target;
	public  String m_Description;
	public  String m_ImageURL;
	public  Font   m_Font;
	public  Font   m_selectedFont;
	public  Color  m_FontColor;
	public  Color  m_selectedFontColor;
	public  Color  m_highlightColor;
	/**
	 * Expanded flag; children are shown and animated open only while it is true.
	 */
	public  boolean m_State = false;
	/**
	 * Current visible height in pixels; at 0 draw paints nothing for the row.
	 */
	public  int     m_nAnimationPhase;
	/**
	 * Indent level, 1 for top-level rows, used for the x offsets of text and triangle.
	 */
	public  int    m_Depth;
	public  Vector m_ChildVector;
	public  Image  m_Image;
	public  Explorer m_Applet;
	public  ExplorerElement  m_parent;
	
	//-- some static strings -------------
	private static String s_FONT    	      = new String("FONT=");
	private static String s_FONTCOLOR 	  = new String("FONTCOLOR=");
	private static String s_STATE   	      = new String("STATE=");
	private static String s_IMAGE    	      = new String("IMAGE=");
	private static String s_URL      	      = new String("URL=");
	private static String s_TARGET   	      = new String("TARGET=");
	private static String s_STYLE    	      = new String("STYLE=");
	private static String s_HIGHLIGHTCOLOR    = new String("HIGHLIGHTCOLOR=");
	private static String s_SELECTEDFONT      = new String("SELECTEDFONT=");
	private static String s_SELECTEDFONTCOLOR = new String("SELECTEDFONTCOLOR=");
	private static String s_TRIANGLE          = new String("TRIANGLE=");


	private static String s_EXPANDED     = new String("EXPANDED");
	private static String s_3DRAISED     = new String("3DRAISED");
	private static String s_3DLOWERED    = new String("3DLOWERED");
	private static String s_BLOCK        = new String("BLOCK");
	private static String s_RIGHT        = new String("RIGHT");

	
	//-- my own constants ----------------
	private static int ThreeDRaised = 1;
	private static int ThreeDLowered= 2;
	private static int Block        = 3;
	
	private static int Right        = 1;
	private static int Left         = 2;
	
	public     int m_nStyle = ExplorerElement.ThreeDRaised;
	public     int m_nTriangleStyle = ExplorerElement.Left;
	
	//-- Construktoren -------------------
	public ExplorerElement( Explorer applet, ExplorerElement  parent, String szDescribe, String szCharacteristics, int indent, boolean prevstate)
	{
		m_parent = parent;
		m_ChildVector = new Vector(6);

		m_Applet     = applet;
		m_Depth 	 = indent;

		//-- parse Name --------------------------------------------
		m_Name = parseString(szDescribe,null,"null");
		
		//-- parse Font --------------------------------------------
		m_Font = m_Applet.getFont( parseString(szDescribe,s_FONT,parseString(szCharacteristics,s_FONT,"helvetica,PLAIN,12") ) );
		
		//-- selected font --------------------------------------------
		m_selectedFont = m_Applet.getFont( parseString(szDescribe,s_SELECTEDFONT,parseString(szCharacteristics,s_SELECTEDFONT,null) ) );		
	
		//-- parse FontColor ---------------------------------------
		m_FontColor = m_Applet.getColor( parseString(szDescribe,s_FONTCOLOR,parseString(szCharacteristics,s_FONTCOLOR,"FFFFFF")) );
		
		//-- selected fontcolor ---------------------------------------
		m_selectedFontColor = m_Applet.getColor( parseString(szDescribe,s_SELECTEDFONTCOLOR,parseString(szCharacteristics,s_SELECTEDFONTCOLOR,null)) );		
		
		//-- parse HighlightColor ---------------------------------------
		m_highlightColor= m_Applet.getColor( parseString(szDescribe,s_HIGHLIGHTCOLOR,parseString(szCharacteristics,s_HIGHLIGHTCOLOR,"FFFFFF")) );
		
		//-- show triangle ---------------------------------------------
		String szTriangle = parseString(szDescribe,s_TRIANGLE,parseString(szCharacteristics,s_TRIANGLE,null));
		
		if( szTriangle != null && szTriangle.equalsIgnoreCase(s_RIGHT) ) m_nTriangleStyle = Right;
		
		//-- border style ---------------------------------------------
		m_nStyle = ExplorerElement.Block;
		
		String szStyle = parseString(szDescribe,s_STYLE,parseString(szCharacteristics,s_STYLE,null));

		if(szStyle != null)
		{
			if( szStyle.equalsIgnoreCase(s_3DRAISED) )  m_nStyle = ExplorerElement.ThreeDRaised;
			if( szStyle.equalsIgnoreCase(s_3DLOWERED) ) m_nStyle = ExplorerElement.ThreeDLowered;
		}
		//-- parse IMAGE --------------------------------------------------
		m_ImageURL = parseString(szDescribe,s_IMAGE,null);
		
		//-- parse URL --------------------------------------------
		m_URL = parseString(szDescribe,s_URL,null);

		//-- parse TARGET -----------------------------------------
		m_Target = parseString(szDescribe,s_TARGET,parseString(szCharacteristics,s_TARGET,null));		

		//-- Embedded in CHILD ? -----------------------------------
		if(m_parent == null) m_State = true;//-- Root expanded
			
		//-- Expanded Zustand ? ------------------------------------
		String szState  = parseString(szDescribe,s_STATE,null);

		if( szState != null && szState.equalsIgnoreCase(s_EXPANDED) == true) m_State = true;
		
		//-- Bildgeladen -------------------------------------------
		if( m_ImageURL != null )
		{
			m_Image = m_Applet.getImage(m_ImageURL);
		
			//-- otherwise header image ----------------------------
			if( m_Depth == 0 )
			{
				m_nAnimationPhase = m_Image.getHeight(null);
			}
		}
	
		// With prevstate true the element starts at full height and needs no grow animation.
		if(prevstate == true) 
			m_nAnimationPhase = getFullSize();	// previous state or ...
	}
	//----------------------------------------------------------------------
	public final String parseString(String data, String probe, String def)
	{
		// Null data or a missing probe gives def. With no probe the text before the first ';' is
		// returned; with a probe, the text after its first occurrence up to the next ';' or the
		// end, so URL= in Home;URL=a.html;TARGET=main gives a.html.
		if(data==null) return def;
		if(probe==null)
		{
			int	pos_string = data.indexOf(';');

			if(pos_string == -1)
				return data;
			else
				return( data.substring(0,pos_string) );
		}
		else
		{
			int	pos_string = data.indexOf(probe);

			if(pos_string != -1)
			{
				String  data2 = data.substring(pos_string + probe.length() );	
				int pos_string2 = data2.indexOf(';');

				if(pos_string2 != -1)
					return( data2.substring(0,pos_string2) );
				else
					return data2;
			}
			else
				return def;
		}
	}
	//----------------------------------------------------------------------
	public int getSize()
	{
		// The root takes no space; any other element's height is its current animation phase.
		if(m_parent == null)
		{
			return 0;
		}
		else
		{
			return m_nAnimationPhase;
		}
	}
	//----------------------------------------------------------------------
	public int getFullSize()
	{
		// Full height is the image height, or the font's line height plus 2 pixels; the root's is
		// 0. The metrics come from m_Applet.getGraphics(), which must return a graphics context.
		Graphics g = m_Applet.getGraphics();
		
		Font   fontOld = g.getFont();
			
		g.setFont( m_Font );
		
		FontMetrics fm = g.getFontMetrics();
		g.dispose();
	
		if(m_parent == null)
			return 0;
		else
		{	
			int ImageHeight;
	
			if(m_Image!=null) 
			{
				ImageHeight = m_Image.getHeight(null);
			}
			else 
			{
				ImageHeight = fm.getHeight() + 2;
			}
			g.setFont( fontOld );
			
			return ImageHeight;
		}	
	}
	//----------------------------------------------------------------------
	public void draw(Graphics g, int posy, int width_)
	{
		// When highlighted, the text moves 1 pixel up for a raised style and 1 down for a lowered
		// one.
		int dy = 0;
		// The row's band is its current animated height, not its full height.
		Rectangle  r = new Rectangle(0,posy,width_,getSize());
		
		if(m_parent==null) return;
		if(m_nAnimationPhase == 0) return;
		
		if( this == m_Applet.m_highlightedExplorerElement )
		{
			
			if( ExplorerElement.ThreeDRaised == m_nStyle )  dy--;
			if( ExplorerElement.ThreeDLowered == m_nStyle ) dy++;
		}
		if(m_Image != null)
		{
			// An image is drawn only when the row is fully open; a row still growing stays blank.
			if ( getSize() == getFullSize() )
				g.drawImage(m_Image, r.x, posy, null);
		}
		else
		{
			int offset = 0;
			
			g.setFont( m_Font );
			g.setColor( m_FontColor);

			// The selected font and colour replace the normal ones only when a selected font was
			// set.
			if( m_selectedFont != null && this == m_Applet.m_selectedExplorerElement )
			{
				g.setFont( m_selectedFont );
				g.setColor( m_selectedFontColor);
			}
	
			FontMetrics fm = g.getFontMetrics();
			
			fm.stringWidth( m_Name );
			
			if( ExplorerElement.Left == m_nTriangleStyle )
			{
				// The left triangle reserves 10 pixels before the text.
				offset = 10;
			}
			
			if( this ==  m_Applet.m_currentSelectedExplorerElement)
			{
				g.setColor(Color.red);
        		g.drawRect(r.x,r.y,r.width-1,r.height-1);
			}
	
			// Text x adds 10 per depth level to the triangle offset; y centres the font in the
			// band: height 16, font size 12, dy 0 gives posy + 2 + 12 - 2, a baseline at posy +
			// 12.
			g.drawString( m_Name , offset + r.x + m_Depth * 10,						
				r.y + (r.height - m_Font.getSize())/2 +
				m_Font.getSize() + dy - 2);				
		}	

		//-- highlighting -------------------------------------
		if( this == m_Applet.m_highlightedExplorerElement )
		{
			g.setColor( m_highlightColor);

			// Raised and lowered styles get a 3D frame, Block a plain rectangle.
			if( ExplorerElement.ThreeDRaised == m_nStyle || ExplorerElement.ThreeDLowered == m_nStyle )
			{
        		g.draw3DRect(r.x,r.y,r.width-1,r.height-1, ( ExplorerElement.ThreeDRaised == m_nStyle ) );

				g.setFont( m_Font );
				g.setColor( Color.green );
			}	
			
			if(ExplorerElement.Block == m_nStyle )
			{
        		g.drawRect(r.x,r.y,r.width-1,r.height-1);
			}
		}
		
		g.setColor( Color.yellow ); 

		//-- innerer Button -----------------------------------
		if( m_ChildVector.size() != 0 )
		{
			// A triangle is drawn only for elements with children.
			int xarr[]  = new int[3];
			int yarr[]  = new int[3];
			
			// Square of the row height, shrunk by 4 on each side and capped at 16: a height of 16
			// gives 8 by 8 at offset 4,4.
			Rectangle r2 = new Rectangle(r.x,r.y,r.height,r.height);
		
			r2.x += 4;
			r2.y += 4;
			r2.width -= 8;
			r2.height -= 8;
			
			if(r2.width > 16)
			{
			  r2.width  = 16;
			  r2.height = 16;
			}

			// Left triangles move right 10 pixels per level below 1; right triangles sit 8 pixels
			// from the right edge.
			if( ExplorerElement.Left == m_nTriangleStyle )
				r2.x  += 10 * (m_Depth-1);
			else
				r2.x  += (r.width) - (r2.width + 8);
			
			// Expanded points down; collapsed points right for the left style and left for the
			// right style.
			if(m_State == true)
			{
				xarr[0] = r2.x; 
				yarr[0] = r2.y; 
			
				xarr[1] = r2.x + r2.width/2; 
				yarr[1] = r2.y + r2.height; 
			
				xarr[2] = r2.x + r2.width; 
				yarr[2] = r2.y;
			}
			else
			{
				if( ExplorerElement.Right == m_nTriangleStyle )
				{
					xarr[0] = r2.x + r2.width; 
					yarr[0] = r2.y-1; 
			
					xarr[1] = r2.x  + r2.width;
					yarr[1] = r2.y + r2.height; 
			
					xarr[2] = r2.x; 
					yarr[2] = r2.y +r2.height/2;
				}
				else
				{
					xarr[0] = r2.x; 
					yarr[0] = r2.y-1; 
			
					xarr[1] = r2.x;
					yarr[1] = r2.y + r2.height; 
			
					xarr[2] = r2.x + r2.width; 
					yarr[2] = r2.y + r2.height/2; 
				}
			}
			// Filled in yellow, then outlined in black.
			g.fillPolygon(xarr,yarr,3);
			
			g.setColor(Color.black);
      		
			g.drawPolygon(xarr,yarr,3);
		}	
	}	
	//----------------------------------------------------------------------
	public String toString()
	{
		// The row's name, as parsed in the constructor.
		return m_Name;
	}
}

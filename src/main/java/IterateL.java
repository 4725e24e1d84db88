import java.applet.Applet;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Label;
import java.awt.TextField;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

public class IterateL extends Applet implements MouseMotionListener, KeyListener
{
	Image buffImage;             // изображение
	Graphics buffGraphics;       // контекст изображения
	
	int maxIt = 10;              // число шагов
	int numIt;                   // номер текущего шага для прорисовки гистограммы
	int w,h,h2, iXo,iYo;         // ширина окна, высота окна, высота/2, середина окна
	int lbSize = 30;             // высота Label над окном изображения
	
	int xFun[],yFun[];           // массив для x и y точек графика функции
	int xGist[],yGist[];         // массив для x и y точек гистограммы
	int xIt[],yIt[];             // массив для x и y точек для отметки шагов
	
	double C = -0.5;             // текущее значение входного параметра
	double maxIYI = 2;           // предел |x| для обрыва итераций
	double Xo = 0;               // начальное значение x
	double Step;                 // шаг в пикселях - поскольку будем рисовать квадрат, что по x, что по y-step
              
    Label lbIt,lbL;      // Label для "it" т.е. число итераций и L- показатель Ляпунова
	Label lbC,lbXo;      // Label для "C" и "Xo"
	TextField tfIt,tfL;  // окно вывода значения числа итераций и L
	TextField tfC,tfXo;  // окно ввода C и Xo
	
  public void init() 
	{
		h = Integer.parseInt(getParameter("height"))-lbSize;
		h2 = h/2;
		w = Integer.parseInt(getParameter("width"));
		String  str = getParameter("Xo");    // здесь задается Xo
	    if(str!=null) Xo = Double.valueOf(str).doubleValue();
		str = getParameter("MaxIt");         // здесь задается число итераций
	    if(str!=null) maxIt = Math.max(1,Integer.parseInt(str));
		str = getParameter("C");             // здесь задается C
	    if(str!=null) C = Double.valueOf(str).doubleValue();
// создание массивов для всех типов точек		
		xFun = new int[h];       // точки для графика функции y=x2+C
		for(int i=h-1;i>=0;--i) xFun[i] = i;
		yFun = new int[h];
		buffImage = createImage(w,h);
		buffGraphics = buffImage.getGraphics();
		lbC = new Label("C",Label.RIGHT);
		add(lbC);
		tfC = new TextField(""+C,6);
		add(tfC);
		
		lbXo = new Label("Xo",Label.RIGHT);
		add(lbXo);
		tfXo = new TextField(""+Xo,4);
		add(tfXo);
		
		lbIt = new Label("It",Label.RIGHT);
		add(lbIt);
		tfIt = new TextField(""+maxIt,2);
		add(tfIt);
		
		lbL = new Label("L",Label.RIGHT);
		add(lbL);
		tfL = new TextField("0",4);
		add(tfL);
		
		tfC.addKeyListener(this); // стаем KeyListener'ом для этих текстовых окон
		tfIt.addKeyListener(this);
		tfXo.addKeyListener(this);
		
		addMouseMotionListener(this);
		// The h by h square spans -2 to 2 on both axes, so with h=400 one pixel is 0.01.
		Step = 4/(double)h;
		iXo = iYo = h2;
		draw();
	}
		
     public void destroy()
		 {
		   removeMouseMotionListener(this);
		 }
		 
     public void keyTyped(KeyEvent ev)  {};
     public void keyPressed(KeyEvent ev){};
	 
	public void keyReleased(KeyEvent ev)
	{
	  if(ev.getKeyCode()==KeyEvent.VK_ENTER) // если нажатие клавиши ENTER, то...
	  {
		try
		{
		  // If one field fails to parse, the fields read before it keep their new values and the
		  // rest keep the old ones.
		  maxIt = Math.max(1,Integer.parseInt(tfIt.getText()));
		  C =	Double.valueOf(tfC.getText()).doubleValue();
		  Xo =	Double.valueOf(tfXo.getText()).doubleValue();
		}
		catch(NumberFormatException nfe)
		{ }
		draw();
		repaint();
	  }
	  ev.consume();
	}
// Методы, реализующие MouseMotionListener
  public void mouseMoved(MouseEvent ev)  { }  // просто отказ от указанных методов

	public void mouseDragged(MouseEvent ev)
	{
		if(ev.isShiftDown()) // если нажата клавиша shift, то двигается Xo
		{
		  // Xo is the horizontal offset from the centre in units of Step, so dragging to the
		  // centre column sets Xo to 0.
		  Xo = Step*(ev.getX()-h2);
		  tfXo.setText(Float.toString((float)Xo));
		}
		else
		{
		  // The image is drawn lbSize pixels down, so that is removed from the mouse y before it
		  // is measured from the centre, with up as positive.
		  C = (h2-(ev.getY()-lbSize))*Step;
		  tfC.setText(Float.toString((float)C));
		}  
		draw();               // просчитать и запомнить, но не прорисовывать
		repaint();            // здесь происходит вызов paint()
		ev.consume();         // 'потребление события'
	}
     
 public void draw()
	{
		xGist = new int[maxIt<<2]; //этот массив содержит координаты гистограммы
		yGist = new int[maxIt<<2];
		xIt = new int[maxIt+1];    // массив содержит координаты точек шагов
		yIt = new int[maxIt+1];
		for(int i=0;i<=maxIt;++i)  // расчет расположения на оси Oх точек числа шагов
			xIt[i] = h+(int)(((double)(w-h-1))*i/maxIt);
		generateFun();
		iterations();
		buffGraphics.setColor(Color.white);
		buffGraphics.fillRect(0,0,w-1,h-1); // заливка фона
		buffGraphics.setColor(Color.black);
		buffGraphics.drawRect(0,0,w-1,h-1);   // оконтовка изображения

		buffGraphics.drawLine(h,0,h,h-1); // граница области шагов
		buffGraphics.drawLine(0,iYo,w-1,iYo);
		buffGraphics.drawLine(iXo,0,iXo,h-1); // ось O y
		
		buffGraphics.setColor(Color.green); // зеленая линийка y=x;
		buffGraphics.drawLine(0,h,h,0);
		
	buffGraphics.setColor(Color.blue); // цвет для графика функции
		buffGraphics.drawPolyline(xFun,yFun,h);
		
	buffGraphics.setColor(Color.red); // цвет для извилистого графика
		buffGraphics.drawPolyline(xGist,yGist,(numIt<<1)+1);
		buffGraphics.drawPolyline(xIt,yIt,numIt+1);
	// прорисовка начальной точки графика	
		buffGraphics.fillRect(xGist[0]-1,yGist[0]-1,3,3);
	} // draw()
     
   public void paint(Graphics g)
	{
		g.drawImage(buffImage,0,lbSize,this);
	}	
     
	public void iterations()
	{
	  double x=Xo,d,product= 1;
	  int px,py,i;
	  xGist[0]=px=h2+(int)(Xo/Step); // х0
	  yGist[0]=h2;
	  // The first mark is drawn at the height where column px meets the y=x line, which runs from
	  // (0,h) to (h,0).
	  yIt[0] = h-px;
	  for(int n=1;n<=maxIt;++n)
	  {
	    d=x*x+C;
          product*=x; // произведение значений x для показателя Ляпунова
	    i=n<<1; //i=2*n;
	    xGist[i-1]=px;
		  yGist[i-1]=py=h2-(int)(d/Step);
          // Each odd point is vertical to the curve and each even point lies on the y=x line,
          // since its x plus y equals h.
          px=xGist[i]=h2+(int)(d/Step);
          yIt[n]=py;
          yGist[i]=py;
          x=d;
          // numIt is set before the escape test, so the step that leaves the range is still drawn.
          numIt=n;
          if(Math.abs(d)>maxIYI) // обрыв при уходе за предел
          break;
	  }
		// The derivative of x*x+C is 2x, hence log 2 plus the mean log of |x|; an x of exactly 0
		// gives minus infinity.
		d=Math.log(2)+Math.log(Math.abs(product))/numIt;
	    tfL.setText(Float.toString((float)d));
	}// iterations()
  
	public void generateFun()
	{
		for(int i=h-1;i>=0;--i)
		{
		  double x = (i-h2)*Step;
		  double y= x*x+C;
		  // Screen y grows downward, so the value is subtracted from the centre.
		  yFun[i] = h2-(int)(y/Step);
		}
	}// generateFun()
 /**
  * Skips the default background clear before paint.
  */
 public void update(Graphics g) { paint(g); }// просто чтобы чаще не было перезаливки окна
}// IterateL

import java.awt.BorderLayout;
import java.awt.Component;

/**
 * A BorderLayout that leaves alone the components added without a constraint. Such a component
 * (the main panel's tooltip, added with add(tooltip, null)) keeps whatever bounds its owner gives
 * it and floats over the others, instead of being taken as the center as BorderLayout would.
 */
class JAWBorderLayout extends BorderLayout
{
	JAWBorderLayout()
	{
		super();
	}

	/**
	 * A null constraint leaves the component out of the layout; any other constraint is handled
	 * as BorderLayout does.
	 */
	public void addLayoutComponent(Component comp, Object constraints)
	{
		if (null == constraints)
			return;

		super.addLayoutComponent(comp, constraints);
	}
}

/*
 * Arranges clock diagram objects into left-to-right columns, one per display level, and creates
 * their flowchart shapes. applyLayout first computes tree relations, then groups objects by level
 * while tracking each level's widest and tallest symbol. It then stacks each column's objects from
 * the top, centering each within a vertical band. Both private helpers reposition existing shapes,
 * so they need createShape to have run.
 */
package com.lorridor.ui.inspector.custom.clockdiagram.ui;

import com.freescale.flowchart.api.IFlowchart;
import com.freescale.flowchart.api.customization.IFlowchartSymbol;
import com.freescale.flowchart.api.interaction.IFlowchartSettings;
import com.freescale.flowchart.api.interaction.IFlowchartShape;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public class SimpleLayout extends LayoutAlgorithm {
	
	public SimpleLayout(Collection<ClockDiagramObject> diagramObjects, IFlowchart flowChart){
		super(diagramObjects,flowChart);
	}

	@Override
	public void initializeLayout() {
		
	}

	@Override
	public void computeLayout() {
		
	}

	/**
	 * Per-column accumulator: the largest symbol width and height among one display level's
	 * objects, plus those objects in encounter order.
	 */
	private static class LevelObjects{
		int width=0;
		int height=0;
		List<ClockDiagramObject> levelObjects = new ArrayList<ClockDiagramObject>();
	}
	
	@Override
	public void applyLayout() {
		
		IFlowchartSettings flowChartSettings= getFlowChart().getFlowchartSettings();
		
		for(ClockDiagramObject clockDiagramObj : getDiagramObjects()){
			// Relations must be computed before the loops below, because getChildren sizes each
			// object's vertical band.
			clockDiagramObj.computeRelationsInTree();
		}
		
		int gridGap = flowChartSettings.getGridGap();
		
		ArrayList<LevelObjects> levels = new ArrayList<LevelObjects>();
		
		//find max element in each level
		int horizontalSpace = 20*gridGap;
		int verticalSpace = 3*gridGap;
		for(ClockDiagramObject clockDiagramObj : getDiagramObjects()){
			int level = clockDiagramObj.getDisplayLevel();
			// Pads the list so the level index is valid; a level with no objects keeps width 0 but
			// still adds horizontalSpace to the column offset.
			while(levels.size()<=level){
				levels.add(new LevelObjects());
			}
			
			IFlowchartSymbol symbol = clockDiagramObj.getSymbol();
			
			int objectWidth = symbol.getWidth();
			if(levels.get(level).width < objectWidth){
				levels.get(level).width = objectWidth;
			}
			
			int objectHeight = symbol.getHeight();
			if(levels.get(level).height < objectHeight){
				levels.get(level).height = objectHeight;
			}
			
			levels.get(level).levelObjects.add(clockDiagramObj);
		}
		
		//create objects
		int leftCorner = gridGap;
		int topCorner = gridGap;
		for(int i = 0; i<levels.size(); i++){
			LevelObjects level = levels.get(i);
			
			for(ClockDiagramObject object : level.levelObjects){
				
				int heightForObj = object.getSymbol().getHeight()+verticalSpace;
				
				if(i>0){
					List<ClockDiagramObject> children = object.getChildren();
					
					// With several children the band is sized by them: gridGap 10 gives
					// verticalSpace 30, and children of height 40 and 60 give 160; a 40-high
					// parent is then offset by (160-40)/2 = 60.
					if(children.size()>1){
						heightForObj = 0;
						for(ClockDiagramObject childObject : children){
							heightForObj += childObject.getSymbol().getHeight();
							heightForObj += verticalSpace;
						}
					}
				}


				int middleHeightAdjust = (heightForObj - object.getSymbol().getHeight())/2;
				
				object.createShape(leftCorner,topCorner+middleHeightAdjust);
				
				topCorner += heightForObj;
				
			}
			
			// The next column starts after this level's widest symbol plus the gap, and stacking
			// restarts at the top.
			leftCorner+= level.width + horizontalSpace;
			topCorner = gridGap;
			
		}
		
		flowChartSettings.setDesignAreaTotalSize(0, 0);
		
	}

	/**
	 * Moves the parent vertically so its center matches the child's, keeping its X, then repeats
	 * upward while each link is a sole parent with a sole child.
	 */
	private void inLineSingleParents(ClockDiagramObject child){
		if(child.getParents().size()==1){
			ClockDiagramObject parent = child.getParents().get(0);
			
			if(parent.getChildren().size()==1){
				IFlowchartShape shapeFrom = child.getShape();
				IFlowchartShape shapeTo = parent.getShape();
				
				int newXPosition = shapeTo.getTopLeftCornerPositionX();
				int newYPosition = shapeTo.getTopLeftCornerPositionY() +
									(shapeFrom.getCenterPositionY() - shapeTo.getCenterPositionY());
				
				shapeTo.setTopLeftCornerPosition(newXPosition, newYPosition);
				inLineSingleParents(parent);
			}

		}
	}
	
	/**
	 * Shifts this shape by the deltas and recurses into every descendant; an object reached
	 * through two parents is shifted once per path.
	 */
	private void moveAllChildren(ClockDiagramObject object, int xDelta, int yDelta){
		IFlowchartShape shape = object.getShape();
		shape.setTopLeftCornerPosition(shape.getTopLeftCornerPositionX() + xDelta, 
				shape.getTopLeftCornerPositionY() + yDelta);
		
		List<ClockDiagramObject> children = object.getChildren();
		for(ClockDiagramObject childObject : children){
			moveAllChildren(childObject,xDelta,yDelta);
		}
				
	}

}

<%@ taglib uri="http://java.sun.com/portlet_2_0" prefix="portlet" %>
<form method="post" action="<portlet:actionURL/>">
  Collection: <input type="text" name="name"/>
  <input type="submit" value="Show"/>
</form>
${newData}
